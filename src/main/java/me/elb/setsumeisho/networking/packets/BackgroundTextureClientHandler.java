/*
 * Applies a background image received by the client. The packet's bytes are decoded into an image
 * and registered as a dynamic texture at BackgroundTexturePacket's fixed location. Whether a
 * dynamic background exists is recorded in that packet class's static flag.
 */
package me.elb.setsumeisho.networking.packets;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BackgroundTextureClientHandler {
    public static void handle(BackgroundTexturePacket msg) {
        try {
            if (msg.imageBytes() != null) {
                NativeImage img = NativeImage.m_85058_(new ByteArrayInputStream(msg.imageBytes()));
                Minecraft.m_91087_().m_91097_().m_118495_(BackgroundTexturePacket.DYNAMIC_BG_LOCATION, new DynamicTexture(img));
                // The flag is raised only after registration succeeds, so it is never true without
                // a registered texture.
                BackgroundTexturePacket.setHasDynamicBackground(true);
            } else {
                BackgroundTexturePacket.setHasDynamicBackground(false);
            }
        } catch (Exception e) {
            System.err.println("[Setsumeisho] Se ha producido un error al intentar registrar la textura de fondo: " + e.getMessage());
            // Any decode or registration failure also clears the flag, as if no image had been
            // sent.
            BackgroundTexturePacket.setHasDynamicBackground(false);
        }
    }
}
