// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.IResource: one resource file of a resource pack.
package net.minecraft.client.resources;

import java.io.Closeable;
import java.io.InputStream;

public interface IResource extends Closeable {
    /** getInputStream */
    InputStream func_110527_b();
}
