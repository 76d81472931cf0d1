package com.jaltefen.gy_trinket.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.valtenex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ModuleOrderTest {

    private record Named(String id, Set<String> requires) implements GyModule {
    }

    private static List<String> ids(List<GyModule> modules) {
        List<String> out = new ArrayList<>();
        modules.forEach(m -> out.add(m.id()));
        return out;
    }

    @Test
    void eachModuleFollowsTheModulesItRequires() {
        List<GyModule> ordered = valtenex.order(List.of(
                new Named("core.compat", Set.of("core.registry")),
                new Named("core.shield", Set.of("core.attribute")),
                new Named("core.registry", Set.of()),
                new Named("core.attribute", Set.of())));
        List<String> ids = ids(ordered);
        assertEquals(4, ids.size());
        assertTrue(ids.indexOf("core.registry") < ids.indexOf("core.compat"));
        assertTrue(ids.indexOf("core.attribute") < ids.indexOf("core.shield"));
    }

    @Test
    void anUnknownRequiredIdFailsTheStartNamingIt() {
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> valtenex.order(List.of(new Named("core.compat", Set.of("core.nowhere")))));
        assertTrue(e.getMessage().contains("core.nowhere"), e.getMessage());
    }

    @Test
    void aCycleFailsTheStart() {
        assertThrows(IllegalStateException.class, () -> valtenex.order(List.of(
                new Named("a", Set.of("b")), new Named("b", Set.of("a")))));
    }
}
