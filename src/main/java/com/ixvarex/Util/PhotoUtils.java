/*
 * Composes several images into one PNG: the first image sets the canvas size and forms the
 * background, each further image is passed through changeImage and centred on it, and the title is
 * drawn in black, centred horizontally near the top. Both getSynthesis overloads run the same
 * steps, one from path strings and one from File objects. Any unreadable input stops the run
 * before drawing starts. The canvas is saved as a PNG with a random UUID name under the target
 * directory, and the ResultMsg carries either that full path or the collected error text.
 */
package com.ixvarex.Util;

import cn.hutool.core.io.IoUtil;

import com.ixvarex.entity.ResultMsg;
import com.ixvarex.eum.ResultState;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhotoUtils extends BaseUtils{

    private static final Logger log = LoggerFactory.getLogger(PhotoUtils.class);

    /**
     * Sample run with a title, two image paths and an output directory, printing the resulting
     * ResultMsg as JSON.
     */
    public static void main(String[] args) {
        ResultMsg<String> stringResultMsg = getSynthesis("上海某公司",
                new String[]{"D:\\work\\chengdi\\back\\actuatorjob\\src\\image\\1.jpg", "D:\\work\\chengdi\\back\\actuatorjob\\src\\image\\背景.png"},
                "D:\\work\\chengdi\\back\\actuatorjob\\src\\image\\image"
        );

        System.out.println(stringResultMsg.toJSON());
    }

/**
 * @Description: 通过多张图片 经过合成 获取一张图片 目标图片的大小是由 第一张图片决定的。
 * @Param: [ 图片文字, 图片地址, 图片目标目录]
 * @Return: ResultMsg<String> 生成图片的路径
 */
public static ResultMsg<String> getSynthesis(String title, String[] photos, String target){
        // 图片集合
        List<BufferedImage> imageList = new ArrayList<BufferedImage>();
        // Collects one error note for each photo that can't be read; it stays empty only when
        // every photo decodes.
        StringBuilder stringBuilder = new StringBuilder();
        if(photos != null && photos.length>0){
            for(String photo : photos){
                try {
                    BufferedImage image = ImageIO.read(new File(photo));
                    // ImageIO.read returns null rather than throwing when no installed reader
                    // supports the file format, so that case is reported separately from an
                    // IOException.
                    if(image == null){
                        stringBuilder.append(" 图片："+photo+"格式无法读取");
                    }
                    imageList.add(image);
                } catch (IOException e) {
                    log.info(" 图片："+photo);
                    stringBuilder.append(" 图片："+photo+e.getMessage());
                }
            }
        }else{
            stringBuilder.append("没有图片");
        }

        // Any error, including a null or empty photo array, returns here, so from this point
        // imageList holds at least one image and no nulls.
        if(StringUtils.isNotBlank(stringBuilder.toString())){
            log.info("存在图片出现问题");
            return  new ResultMsg<String>().setCode(ResultState.ERROR).setMsg(stringBuilder.toString());
        }

        //获取背景画布
        BufferedImage back = imageList.get(0);
        //创建新的画布
        BufferedImage thumbImage = new BufferedImage(back.getWidth(), back.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        //获得Graphics2D
        Graphics2D g = thumbImage.createGraphics();
        // The first image is drawn at its own size at the origin, so it covers the whole canvas as
        // background.
        g.drawImage(back.getScaledInstance(back.getWidth(), back.getHeight(), Image.SCALE_SMOOTH), 0, 0, null);
        // Later images are drawn in array order, each one over those before it.
        for (int i = 1; i < imageList.size(); i++) {
            Image srcs = imageList.get(i);
            // Passing the image's own width and height to changeImage with isRatio true leaves its
            // size unchanged, because the box ratio equals the image ratio.
            int width = srcs.getWidth(null);
            int height = srcs.getHeight(null);
            srcs.getScaledInstance(width, height, Image.SCALE_SMOOTH);

            //更变width 与heigth
            srcs=changeImage(width,height,srcs,true);
            //计算居中位置
            int bodywidth =(back.getWidth() - srcs.getWidth(null)) / 2;
            // Centring offsets: on a 1000x800 background a 600x400 image lands at (200, 200); an
            // image larger than the background gets negative offsets and is clipped evenly on both
            // sides.
            int bodyheight =(back.getHeight() - srcs.getHeight(null)) / 2;
            g.drawImage(srcs, bodywidth, bodyheight, null);
        }
        g.setColor(Color.BLACK);
        Font font = new Font("仿宋", Font.BOLD, 110);
        g.setFont(font);
        // The width is measured with the same font that is set for drawing, so the centring uses
        // the rendered width of the title.
        FontMetrics fm = g.getFontMetrics(font);
        int textWidth = fm.stringWidth(title);
        // E.g. a 1000-pixel background and a 400-pixel title give x = 300, and a title wider than
        // the canvas gives a negative x; drawString's y is the text baseline, at one fifteenth of
        // the height, e.g. 90 for a height of 1350.
        int widthX = (back.getWidth() - textWidth) / 2;
        //加入文字
        g.drawString(title, widthX, back.getHeight() / 15);

        // Releases the graphics context once all drawing is done, before the canvas is encoded.
        g.dispose();
        BufferedOutputStream out = null;
        String path = target;
        FileUtils.isChartPathExist(path);
        // A random UUID name keeps separate calls from writing over each other's files in the same
        // directory.
        String name = UUID.randomUUID().toString();
        name += ".png";
        path = path+ File.separator + name;
        try {
            // Opening the stream creates or truncates the output file; a FileNotFoundException,
            // such as for a missing or unwritable directory, returns an error result.
            out = new BufferedOutputStream(new FileOutputStream(path));
        } catch (FileNotFoundException e) {
            log.info("文件读取失败"+e.getMessage());
            return  new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("文件读取失败"+e.getMessage());
        }
        // The format name comes from the extension just added, so it is always png, which keeps
        // the ARGB alpha channel.
        String formatName = path.substring(path.lastIndexOf(".")+1);
        //将图片写入文件
        try {
            // The encoder writes through its own File argument, not through out.
            ImageIO.write(thumbImage, formatName , new File(path));
        } catch (IOException e) {
            log.info("文件写入失败"+e.getMessage());
            // Hutool's IoUtil.close closes the stream without throwing, so the write error is the
            // one reported.
            IoUtil.close(out);
            return  new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("文件写入失败"+e.getMessage());
        }
        try {
            // By this point the image file has been written, so a close failure returns an error
            // even though the file exists.
            out.close();
        } catch (IOException e) {
            log.info("流关闭失败"+e.getMessage());
            return  new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("流关闭失败");
        }
        // On success the data is the full output path: target directory, separator, UUID name.
        return  new ResultMsg<String>().setCode(ResultState.SUCCESS).setData(path);
    }

    /**
     * Runs the same steps as the String[] overload, reading each File directly; only the log line
     * differs, using the file name.
     */
    public static ResultMsg<String> getSynthesis(String title, File[] photos, String target){
        // 图片集合
        List<BufferedImage> imageList = new ArrayList<BufferedImage>();
        StringBuilder stringBuilder = new StringBuilder();
        if(photos != null && photos.length>0){
            for(File photo : photos){
                try {
                    BufferedImage image = ImageIO.read(photo);
                    if(image == null){
                        stringBuilder.append(" 图片："+photo+"格式无法读取");
                    }
                    imageList.add(image);
                } catch (IOException e) {
                    log.info(" 图片："+photo.getName());
                    stringBuilder.append(" 图片："+photo+e.getMessage());
                }
            }
        }else{
            stringBuilder.append("没有图片");
        }

        if(StringUtils.isNotBlank(stringBuilder.toString())){
            log.info("存在图片出现问题");
            return  new ResultMsg<String>().setCode(ResultState.ERROR).setMsg(stringBuilder.toString());
        }

        //获取背景画布
        BufferedImage back = imageList.get(0);
        //创建新的画布
        BufferedImage thumbImage = new BufferedImage(back.getWidth(), back.getHeight(),
                BufferedImage.TYPE_INT_ARGB);
        //获得Graphics2D
        Graphics2D g = thumbImage.createGraphics();
        g.drawImage(back.getScaledInstance(back.getWidth(), back.getHeight(), Image.SCALE_SMOOTH), 0, 0, null);
        // Overlays are sized and centred the same way as in the path-based overload.
        for (int i = 1; i < imageList.size(); i++) {
            Image srcs = imageList.get(i);
            int width = srcs.getWidth(null);
            int height = srcs.getHeight(null);
            srcs.getScaledInstance(width, height, Image.SCALE_SMOOTH);

            //更变width 与heigth
            srcs=changeImage(width,height,srcs,true);
            //计算居中位置
            int bodywidth =(back.getWidth() - srcs.getWidth(null)) / 2;
            int bodyheight =(back.getHeight() - srcs.getHeight(null)) / 2;
            g.drawImage(srcs, bodywidth, bodyheight, null);
        }
        g.setColor(Color.BLACK);
        Font font = new Font("仿宋", Font.BOLD, 110);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics(font);
        int textWidth = fm.stringWidth(title);
        int widthX = (back.getWidth() - textWidth) / 2;
        //加入文字
        g.drawString(title, widthX, back.getHeight() / 15);

        g.dispose();
        BufferedOutputStream out = null;
        String path = target;
        FileUtils.isChartPathExist(path);
        String name = UUID.randomUUID().toString();
        name += ".png";
        path = path+File.separator+name;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
        } catch (FileNotFoundException e) {
            log.info("文件读取失败"+e.getMessage());
            return  new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("文件读取失败"+e.getMessage());
        }
        String formatName = path.substring(path.lastIndexOf(".")+1);
        //将图片写入文件
        try {
            // As above, the extension fixes the format to png.
            ImageIO.write(thumbImage, formatName , new File(path));
        } catch (IOException e) {
            log.info("文件写入失败"+e.getMessage());
            IoUtil.close(out);
            return  new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("文件写入失败"+e.getMessage());
        }
        try {
            out.close();
        } catch (IOException e) {
            log.info("流关闭失败"+e.getMessage());
            return  new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("流关闭失败");
        }
        return  new ResultMsg<String>().setCode(ResultState.SUCCESS).setData(path);
    }

    /**
     * @Description: 按目标宽高缩放图片
     * @Param: [cWidth, cHeight, image, isRatio] 新图片的宽和高、原始图片、是否通过宽度计算高度或者反之
     * @Return:Image
     */
    private static Image changeImage(int cWidth , int cHeight, Image image,boolean isRatio){
        // Wrapping the image in an ImageIcon gives its original size through getIconWidth and
        // getIconHeight.
        ImageIcon imageIcon = new ImageIcon(image);

        int showWidth=cWidth;
        int showHeight=cHeight;
        // With isRatio false the image is stretched to exactly cWidth by cHeight.
        if(isRatio){
            //图片实际大小
            int oriWidth=imageIcon.getIconWidth();
            int oriHeight=imageIcon.getIconHeight();

            // Fits the image inside the cWidth by cHeight box while keeping its aspect ratio: a
            // relatively wider image keeps the full width and gets a smaller height, a taller one
            // keeps the full height. E.g. a 400x300 image in a 200x200 box: 1.33 >= 1.0, so the
            // height becomes 200*300/400 = 150 and the result is 200x150.
            if(((1.0*oriWidth)/oriHeight)>=((1.0*cWidth)/cHeight)){
                showHeight=(showWidth*oriHeight)/oriWidth;
            }else{
                showWidth=(showHeight*oriWidth)/oriHeight;
            }
        }

        // The integer division above truncates, so a scaled side can be a pixel short.
        Image scaledInstance = imageIcon.getImage().getScaledInstance(showWidth, showHeight, Image.SCALE_DEFAULT);
        return scaledInstance;
    }

}
