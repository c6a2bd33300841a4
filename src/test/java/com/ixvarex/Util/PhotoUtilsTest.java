/*
 * Tests PhotoUtils.getSynthesis, which takes a title, images given as path strings or Files, and a
 * target folder, and writes the composed PNG into that folder, creating nested folders as needed.
 * The result keeps the size of the first image with the second centred on it. Missing files,
 * non-image files and empty arrays give ERROR.
 */
package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvarex.entity.ResultMsg;
import com.ixvarex.eum.ResultState;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhotoUtilsTest {
    @TempDir
    File dir;

    @Test
    void pathsAreComposedIntoNewFolder() throws Exception {
        // "a/b" does not exist yet, so both levels have to be created.
        String target = new File(dir, "a/b").getPath();
        ResultMsg<String> result = PhotoUtils.getSynthesis("测试公司", new String[]{image(300, 200, Color.WHITE), image(50, 80, Color.RED)}, target);
        assertComposed(result, target);
    }

    @Test
    void filesAreComposedAndMissingImageIsAnError() throws Exception {
        String target = new File(dir, "files").getPath();
        File[] photos = {new File(image(300, 200, Color.WHITE)), new File(image(50, 80, Color.RED))};
        assertComposed(PhotoUtils.getSynthesis("测试公司", photos, target), target);

        File missing = new File(dir, "missing.png");
        assertEquals(ResultState.ERROR, PhotoUtils.getSynthesis("t", new File[]{missing}, target).getCode());
        assertEquals(ResultState.ERROR, PhotoUtils.getSynthesis("t", new String[]{missing.getPath()}, target).getCode());

        //不是图片的文件，以及没有图片
        File text = new File(dir, "note.png");
        Files.write(text.toPath(), "not an image".getBytes());
        assertEquals(ResultState.ERROR, PhotoUtils.getSynthesis("t", new File[]{text}, target).getCode());
        assertEquals(ResultState.ERROR, PhotoUtils.getSynthesis("t", new String[]{text.getPath()}, target).getCode());
        assertEquals(ResultState.ERROR, PhotoUtils.getSynthesis("t", new File[0], target).getCode());
        assertEquals(ResultState.ERROR, PhotoUtils.getSynthesis("t", new String[0], target).getCode());
    }

    /*叠加图片居中于背景*/
    private void assertComposed(ResultMsg<String> result, String target) throws Exception {
        // The result data holds the path of the written PNG.
        assertEquals(ResultState.SUCCESS, result.getCode(), result.getMsg());
        File png = new File(result.getData());
        assertEquals(new File(target), png.getParentFile());
        assertTrue(png.getName().endsWith(".png"));
        BufferedImage image = ImageIO.read(png);
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
        // The 50×80 overlay centred on 300×200 covers x 125–174 and y 60–139, so (150,100) is red
        // and (20,100) keeps the white background.
        assertEquals(Color.RED.getRGB(), image.getRGB(150, 100));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(20, 100));
    }

    /**
     * Writes a solid-colour PNG of the given size into the temporary folder and returns its path.
     */
    private String image(int width, int height, Color color) throws Exception {
        File file = File.createTempFile("photo", ".png", dir);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
