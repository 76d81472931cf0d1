/*
 * Checks the start-up order that valtenex.order gives to modules. The real modules come out with
 * each one placed after the modules it requires. A requirement that names no known module, or two
 * modules that require each other, makes the ordering throw IllegalStateException.
 */
package com.jaltefen.gy_trinket.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.bootstrap.modules.AttributeModule;
import com.jaltefen.gy_trinket.bootstrap.modules.CompatModule;
import com.jaltefen.gy_trinket.bootstrap.modules.RegistryModule;
import com.jaltefen.gy_trinket.bootstrap.modules.ShieldModule;
import com.jaltefen.gy_trinket.valtenex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ModuleOrderTest {

    /**
     * A bare module whose id and required ids are passed in directly, so the failure cases need
     * none of the real modules.
     */
    private record Named(String id, Set<String> requires) implements GyModule {
    }

    @Test
    void eachModuleFollowsTheModulesItRequires() {
        List<String> ids = new ArrayList<>();
        valtenex.order(List.of(new CompatModule(), new ShieldModule(), new RegistryModule(), new AttributeModule()))
                .forEach(m -> ids.add(m.id()));
        assertEquals(4, ids.size());
        // Only relative positions are checked, so any order that keeps registry before compat and
        // attribute before shield passes.
        assertTrue(ids.indexOf("core.registry") < ids.indexOf("core.compat"));
        assertTrue(ids.indexOf("core.attribute") < ids.indexOf("core.shield"));
    }

    @Test
    void anUnknownRequiredIdOrACycleFailsTheStart() {
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> valtenex.order(List.of(new Named("core.compat", Set.of("core.nowhere")))));
        assertTrue(e.getMessage().contains("core.nowhere"), e.getMessage());
        // Here a requires b and b requires a, so neither can come first; only the exception type
        // is checked, not its message.
        assertThrows(IllegalStateException.class, () -> valtenex.order(List.of(
                new Named("a", Set.of("b")), new Named("b", Set.of("a")))));
    }
}
