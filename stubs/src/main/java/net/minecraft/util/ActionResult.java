// Stand-in for Minecraft 1.12.2's net.minecraft.util.ActionResult: an outcome paired with a result value.
package net.minecraft.util;

public class ActionResult<T> {
    public ActionResult(EnumActionResult type, T result) {
    }
}
