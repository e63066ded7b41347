// Stand-in for the mod loader.
package net.neoforged.neoforge.common.util;

public interface AttributeTooltipContext
{
}
