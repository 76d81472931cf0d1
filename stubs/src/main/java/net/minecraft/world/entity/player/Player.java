// Stand-in for Minecraft: a player with a name, inventory, abilities, experience level and the
// player attributes (Forge's reach included).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public int f_36078_; // experienceLevel

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        // The offline-mode UUID of the name, so a player keeps it from one start to the next.
        this.f_19820_ = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name)
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1F)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_)
                .m_22266_(ForgeMod.BLOCK_REACH.get()).m_22266_(ForgeMod.ENTITY_REACH.get());
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory m_150109_() { // getInventory
        return inventory;
    }

    public Abilities m_150110_() { // getAbilities
        return abilities;
    }

    public com.mojang.authlib.GameProfile m_36316_() { // getGameProfile
        return new com.mojang.authlib.GameProfile(m_20148_(), name);
    }

    public boolean m_7500_() { // isCreative
        // Reads instabuild; in Minecraft the game mode decides.
        return abilities.f_35937_;
    }

    /** getItemBySlot: the hands and armor are the inventory's selected, offhand and armor slots. */
    @Override
    public ItemStack m_6844_(net.minecraft.world.entity.EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_[0];
            default -> inventory.f_35975_[slot.m_20749_()];
        };
    }

    @Override
    public void m_8061_(net.minecraft.world.entity.EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_[inventory.f_35977_] = stack;
            case OFFHAND -> inventory.f_35976_[0] = stack;
            default -> inventory.f_35975_[slot.m_20749_()] = stack;
        }
    }

    /** onUpdateAbilities (the server player sends them) */
    public void m_6885_() {
    }

    /** displayClientMessage (the server player records it) */
    public void m_5661_(Component message, boolean actionBar) {
    }

    /** sendSystemMessage (the server player records it) */
    public void m_213846_(Component message) {
    }

    /**
     * interactOn: a right click on the entity; Forge's entity-interact event comes first and a
     * cancel ends it with the event's result. The stand-in's entities have no use of their own.
     */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        return InteractionResult.PASS;
    }

    /** drop: throws the stack into the world as an item entity. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // Unlike Minecraft, no pickup delay or random spread is set, and Forge's toss event is not
        // posted.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_20256_(m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(item);
        return item;
    }
}
