// Stand-in for Mixin's CallbackInfo, with only the members this mod uses: handed to an injected handler.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
}
