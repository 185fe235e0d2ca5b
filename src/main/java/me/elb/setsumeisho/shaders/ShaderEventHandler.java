package me.elb.Setsumeisho.shaders;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event handler para actualizar el shader cada tick.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShaderEventHandler {
    
    /**
     * Only the END phase is handled, because ClientTickEvent fires twice per tick (START and END);
     * this makes the shader state update exactly once per client tick.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // Actualizar el estado del shader cada tick
            ScreenMinimizeShader.INSTANCE.updateShaderState();
        }
    }
}
