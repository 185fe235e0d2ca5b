// Stand-in for Satin's shader effect manager.
package org.ladysnake.satin.api.managed;

import net.minecraft.class_2960;

public final class ShaderEffectManager {
    private static final ShaderEffectManager INSTANCE = new ShaderEffectManager();

    public static ShaderEffectManager getInstance() {
        return INSTANCE;
    }

    public ManagedShaderEffect manage(class_2960 location) {
        return new ManagedShaderEffect(location);
    }
}
