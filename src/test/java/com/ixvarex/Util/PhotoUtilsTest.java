package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvarex.entity.ResultMsg;
import com.ixvarex.eum.ResultState;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhotoUtilsTest {
    @TempDir
    File dir;

    @Test
    void pathsAreComposedIntoNewFolder() throws Exception {
        String target = new File(dir, "a/b").getPath();
        ResultMsg<String> result = PhotoUtils.getSynthesis("测试公司", new String[]{image(300, 200), image(50, 80)}, target);
        assertComposed(result, target);
    }

    @Test
    void filesAreComposedAndMissingImageIsAnError() throws Exception {
        String target = new File(dir, "files").getPath();
        File[] photos = {new File(image(300, 200)), new File(image(50, 80))};
        assertComposed(PhotoUtils.getSynthesis("测试公司", photos, target), target);

        File missing = new File(dir, "missing.png");
        assertEquals(ResultState.ERROR, PhotoUtils.getSynthesis("t", new File[]{missing}, target).getCode());
        assertEquals(ResultState.ERROR, PhotoUtils.getSynthesis("t", new String[]{missing.getPath()}, target).getCode());
    }

    private void assertComposed(ResultMsg<String> result, String target) throws Exception {
        assertEquals(ResultState.SUCCESS, result.getCode(), result.getMsg());
        File png = new File(result.getData());
        assertEquals(new File(target), png.getParentFile());
        assertTrue(png.getName().endsWith(".png"));
        BufferedImage image = ImageIO.read(png);
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
    }

    private String image(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png", dir);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }
}
