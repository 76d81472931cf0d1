/*
 * A record grouping shield types, mechanic items, sets, tooltip rules, overrides and per-item
 * parameter values together with a base DefsSnapshot; it adds nothing beyond the record accessors.
 */
package com.jaltefen.gy_trinket.core.defs;

import java.util.List;
import java.util.Map;
import java.util.Set;

record DefsClientView(
        Map<String, Boolean> shieldTypes,
        Set<String> specialMechanicItems,
        Map<String, List<String>> effectiveSets,
        List<DefsManager.TooltipRuleDef> tooltipRules,
        Map<String, DefsManager.SpecialMechanicOverride> smOverrides,
        Map<String, DefsManager.ShieldTypeOverride> stOverrides,
        Map<String, Map<String, Double>> shieldTypeParamDefaults,
        Map<String, Map<String, Map<String, DefsManager.ParamValue>>> itemMechanicValues,
        DefsSnapshot base
) {}
