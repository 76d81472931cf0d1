// Stand-in for blaze3d: the game's vertex formats used here.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY",
            List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat f_85811_ = new VertexFormat("BLOCK",
            List.of("Position", "Color", "UV0", "UV2", "Normal"));
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION", List.of("Position"));
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR", List.of("Position", "Color"));
    public static final VertexFormat f_85817_ = new VertexFormat("POSITION_TEX", List.of("Position", "UV0"));
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR",
            List.of("Position", "UV0", "Color"));
    public static final VertexFormat f_85822_ = new VertexFormat("POSITION_TEX_COLOR_NORMAL",
            List.of("Position", "UV0", "Color", "Normal"));

    private DefaultVertexFormat() {
    }
}
