// Stand-in for Satin's shader effect render event, fired each frame after the world is drawn.
package org.ladysnake.satin.api.event;

import net.fabricmc.fabric.api.event.Event;

public interface ShaderEffectRenderCallback {
    Event<ShaderEffectRenderCallback> EVENT = new Event<>(listeners -> tickDelta -> {
        for (ShaderEffectRenderCallback listener : listeners) listener.renderShaderEffects(tickDelta);
    });

    void renderShaderEffects(float tickDelta);
}
