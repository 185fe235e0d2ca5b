// Stand-in for Minecraft's native image: decodes PNG bytes into pixels.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 {
    public final int width;
    public final int height;

    private class_1011(BufferedImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        // Only the first four of PNG's eight signature bytes are compared here, while the game
        // checks all eight.
        byte[] bytes = stream.readAllBytes();
        // Only PNG is accepted, as in the game
        if (bytes.length < 8 || bytes[0] != (byte) 0x89 || bytes[1] != 'P' || bytes[2] != 'N' || bytes[3] != 'G') {
            throw new IOException("Bad PNG Signature");
        }
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        if (image == null) throw new IOException("Could not load image");
        return new class_1011(image);
    }
}
