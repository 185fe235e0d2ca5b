package me.elb.setsumeisho.client.shaders;

import me.elb.setsumeisho.client.data.ClientPlayerMin;

import net.minecraft.class_2960;

import org.joml.Vector2f;
import org.joml.Vector3f;
import org.ladysnake.satin.api.managed.ManagedShaderEffect;
import org.ladysnake.satin.api.managed.ShaderEffectManager;

/**
 * Post-effect that draws the game view scaled into the window. The view is shrunk by scale and
 * moved by offset, measured in scaled view sizes from the top-left corner, so it covers the screen
 * fractions offset * scale to (offset + 1) * scale.
 */
public class ScreenMinimizeShader {
    private static final ScreenMinimizeShader INSTANCE = new ScreenMinimizeShader();

    private final ManagedShaderEffect effect =
            ShaderEffectManager.getInstance().manage(class_2960.method_60655("setsumeisho", "shaders/post/minimize.json"));

    public boolean enabled = false;
    public final Vector3f scale = new Vector3f(1f, 1f, 1f);
    public final Vector2f offset = new Vector2f(0f, 0f);

    public static ScreenMinimizeShader get() {
        return INSTANCE;
    }

    /**
     * Takes the state the server synced: position and size are fractions of the screen. A size of
     * zero on either axis keeps the previous transform.
     */
    public void updateShaderState() {
        enabled = ClientPlayerMin.isEnabled();
        float sizeX = ClientPlayerMin.getSizeX();
        float sizeY = ClientPlayerMin.getSizeY();
        if (sizeX > 0 && sizeY > 0) {
            scale.set(sizeX, sizeY, 1f);
            offset.set(ClientPlayerMin.getPosX() / sizeX, ClientPlayerMin.getPosY() / sizeY);
        }
    }

    public void beforeProcess() {
        effect.setUniformValue("Scale", scale.x, scale.y, scale.z);
        effect.setUniformValue("Offset", offset.x, offset.y);
    }

    public void render(float tickDelta) {
        if (enabled) {
            effect.render(tickDelta);
        }
    }
}
