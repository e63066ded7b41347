// Stand-in for the game.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup
{
	MAINHAND,
	HEAD
}
