package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * PNG pictures for the stand-in: captcha images that show their digits (drawn from a 3x5 pixel
 * font, so no system fonts are needed) and plain pictures for the content's image URLs.
 */
final class Images {

    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private static final int SCALE = 6;

    private Images() {
    }

    /** The digits of {@code text} in dark grey on a light, speckled ground. */
    static byte[] digits(String text) {
        Random random = new Random();
        BufferedImage image = new BufferedImage((text.length() * 4 + 1) * SCALE, 9 * SCALE, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, random.nextInt(10) == 0 ? 0xb0b0b0 : 0xf0f0e8);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String glyph = FONT[text.charAt(i) - '0'];
            int left = (i * 4 + 1) * SCALE;
            int top = (2 + random.nextInt(2)) * SCALE;
            for (int bit = 0; bit < 15; bit++) {
                if (glyph.charAt(bit) == '1') {
                    fill(image, left + bit % 3 * SCALE, top + bit / 3 * SCALE, 0x303040);
                }
            }
        }
        return png(image);
    }

    /** A picture of one colour, chosen by {@code name}, for image URLs the content names. */
    static byte[] plain(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, colour);
            }
        }
        return png(image);
    }

    private static void fill(BufferedImage image, int left, int top, int colour) {
        for (int x = left; x < left + SCALE; x++) {
            for (int y = top; y < top + SCALE; y++) {
                image.setRGB(x, y, colour);
            }
        }
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
