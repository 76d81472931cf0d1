// Stand-in for Minecraft: a menu type (the stand-in opens no menus, so it keeps no factory).
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
