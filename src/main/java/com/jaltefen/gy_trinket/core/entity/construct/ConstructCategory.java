package com.jaltefen.gy_trinket.core.entity.construct;

import java.util.List;

/** 构造体分类 —— 构造体所属的分组及其档次. */
public record ConstructCategory(String group, Tier tier) {

    public enum Tier {
        ADVANCED
    }

    /** The categories of a construct that belongs to no special group: "other" at the given tier. */
    public static List<ConstructCategory> createOtherCategories(Tier tier) {
        // A single-entry immutable list; callers cannot add to it.
        return List.of(new ConstructCategory("other", tier));
    }
}
