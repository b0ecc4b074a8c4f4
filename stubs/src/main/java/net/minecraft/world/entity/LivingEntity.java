// Stand-in for Minecraft's LivingEntity (host, not rebuilt). Health, effects, equipment and item use.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final RandomSource random = RandomSource.m_216327_();
    private float health;
    private ItemStack useItem = ItemStack.f_41583_;
    public float f_20900_;
    public float f_20902_;
    public boolean f_20899_;
    // Stand-in-internal state the launcher and tests set.
    public float maxHealth = 20.0F;
    public int armorValue;
    public boolean sleeping;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return maxHealth;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    public void m_5634_(float amount) {
        // Posts no Forge LivingHealEvent, so no listener can change or cancel the amount.
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || amount <= 0.0F) {
            return false;
        }
        // Subtracts the raw amount with no armor, effects, invulnerability ticks or Forge hurt
        // events, which vanilla would apply.
        m_21153_(health - amount);
        return true;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any instance of the same effect outright, where vanilla merges the amplifier
        // and duration.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && !m_6117_()) {
            useItem = stack;
        }
    }

    // Stand-in-internal: the item use ends (finished or released).
    public void stopUsingItem() {
        useItem = ItemStack.f_41583_;
    }

    public void m_6674_(InteractionHand hand) {
    }

    public int m_21230_() {
        return armorValue;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public boolean m_5803_() {
        return sleeping;
    }

    // Pick-up animation only.
    public void m_7938_(Entity entity, int amount) {
    }
}
