/*
 * Defines the four meteor size tiers and their fixed stats, derives hitbox and break dimensions
 * from the radius, maps each tier to the smaller tiers it breaks into, and looks tiers up by name.
 * The hitbox scales the radius by 0.6188; for LARGE, 9 becomes about 5.57.
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import java.util.Locale;

/**
 * Größenstufen der Meteore mit Radius, Lebenspunkten, Zellengröße,
 * Spawn-Gewicht und Rückstoßresistenz.
 */
public enum MeteorSize {
    /**
     * Spawn weights sum to 100, so they read directly as percentages: 35, 30, 22 and 13.
     */
    SMALL ("small", 3.0f, 3.0f, 1.0f, 35, 0.00f),
    MEDIUM("medium",5.0f, 12.0f, 1.5f, 30, 0.20f),
    LARGE ("large", 9.0f, 48.0f, 2.0f, 22, 0.45f),
    HUGE  ("huge",  16.0f, 192.0f, 3.5f, 13, 1.00f);

    private final String id;
    private final float radius;
    private final float maxHealth;
    private final float cellSize;
    private final int spawnWeight;
    private final float knockbackResistance;

    MeteorSize(String id, float radius, float maxHealth, float cellSize, int spawnWeight, float knockbackResistance) {
        this.id = id;
        this.radius = radius;
        this.maxHealth = maxHealth;
        this.cellSize = cellSize;
        this.spawnWeight = spawnWeight;
        this.knockbackResistance = knockbackResistance;
    }

    /**
     * Every id equals its lower-cased constant name, so byName finds the same tier by either
     * spelling.
     */
    public String id() { return id; }

    /** Halbe Gesamtabmessung in Blöcken. */
    public float radius() { return radius; }

    /** Gesamtabmessung/Kantenlänge des Bounding-Cubes. */
    public float diameter() { return radius * 2.0f; }

    /** Radius der Meteor-Hitbox in Blöcken. */
    public float hitboxRadius() { return radius * 0.6188f; }

    /** Kantenlänge der Meteor-Hitbox. */
    public float hitboxDiameter() { return diameter() * 0.6188f; }

    public float maxHealth() { return maxHealth; }

    /** 85 % des Radius. */
    public float breakRadius() { return radius * 0.85f; }
    /**
     * Ranges from 0 for SMALL to 1 for HUGE.
     */
    public float knockbackResistance() { return knockbackResistance; }
    public float cellSize() { return cellSize; }
    public int spawnWeight() { return spawnWeight; }

    /**
     * Größen der Bruchstücke, in die diese Stufe zerfällt.
     * SMALL zerfällt nicht weiter.
     */
    public MeteorSize[] splits() {
        // Each call returns a new array, so callers may change it freely. HUGE yields five pieces,
        // LARGE three, MEDIUM two and SMALL none.
        return switch (this) {
            case HUGE -> new MeteorSize[]{LARGE, LARGE, MEDIUM, MEDIUM, MEDIUM};
            case LARGE -> new MeteorSize[]{MEDIUM, SMALL, SMALL};
            case MEDIUM -> new MeteorSize[]{SMALL, SMALL};
            case SMALL -> new MeteorSize[0];
        };
    }

    public static MeteorSize byName(String name) {
        if (name == null) return null;
        // Folds case with Locale.ROOT so the lookup does not depend on the default locale. A null
        // or unknown name returns null.
        String normalized = name.toLowerCase(Locale.ROOT);
        for (MeteorSize size : values()) {
            if (size.id.equals(normalized) || size.name().toLowerCase(Locale.ROOT).equals(normalized)) {
                return size;
            }
        }
        return null;
    }
}
