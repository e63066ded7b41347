// Stand-in for the mod loader.
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder
{
}
