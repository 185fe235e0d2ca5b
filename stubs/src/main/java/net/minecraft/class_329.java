// Stand-in for Minecraft's in-game HUD: hotbar, health, food, experience, chat and player list, then the HUD callbacks.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
    private final class_310 client;
    public final class_338 chat = new class_338();
    public final class_355 playerList = new class_355();
    private int ticks;

    public class_329(class_310 client) {
        this.client = client;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        ticks++;
        method_55805(context, tickCounter);
        method_1760(context);
        method_58477(context, client.field_1724, context.method_51443() - 39, context.method_51421() / 2 + 91);
        method_1754(context, context.method_51421() / 2 - 91);
        method_56136(context, tickCounter);
        chat.method_1805(context, ticks, 0, 0, false);
        playerList.method_1919(context, context.method_51421(), new class_269(), new class_266());
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }

    /**
     * Every HUD element here is drawn as a fixed text label, such as "health 20/20" whatever the
     * player's state, unlike the game, which draws textures from the player's values.
     */
    private void label(class_332 context, String text, int x, int y) {
        context.method_51433(client.field_1772, text, x, y, 0xFFFFFF, true);
    }

    private void method_55805(class_332 context, class_9779 tickCounter) {
        label(context, "hotbar", context.method_51421() / 2 - 91, context.method_51443() - 22);
    }

    private void method_1760(class_332 context) {
        label(context, "health 20/20", context.method_51421() / 2 - 91, context.method_51443() - 39);
    }

    private void method_58477(class_332 context, class_1657 player, int top, int right) {
        label(context, "food 20/20", right - 81, top);
    }

    private void method_1754(class_332 context, int x) {
        label(context, "experience bar", x, context.method_51443() - 29);
    }

    private void method_56136(class_332 context, class_9779 tickCounter) {
        label(context, "level 0", context.method_51421() / 2, context.method_51443() - 35);
    }
}
