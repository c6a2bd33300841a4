/*
 * Drives WorldUtils end to end on a .docx template built here with Apache POI. exportWord fills
 * ${...} placeholders from the @WorldOP fields of a Report, puts pictures into bookmarked
 * placeholders and writes the result. convertWordToPdf then turns that output into a PDF. Results
 * are checked by reading the text back with POI and the com.lowagie PDF parser, and by comparing
 * the images stored under word/media/ with the source PNG bytes.
 */
package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ZipUtil;

import com.ixvarex.annotation.WorldOP;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.entity.WorldPhoto;
import com.ixvarex.eum.ResultState;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import lombok.Data;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.jupiter.api.Test;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.junit.jupiter.api.io.TempDir;

class WorldUtilsTest {
    @TempDir
    File dir;

    @Data
    public static class Report {
        @WorldOP
        private String name;
        @WorldOP(templName = "dept")
        private String department;
        @WorldOP
        private String remark;
        private String ignored = "not in the template";
    }

    @Test
    void exportWordFillsTextAndPhotosThenConvertsToPdf() throws Exception {
        File template = template();
        File red = image(Color.RED, "red.png");
        File blue = image(Color.BLUE, "blue.png");
        Report report = new Report();
        report.setName("Zhang San");
        // remark stays null, so the fifth argument of exportWord, N/A, must appear in its place.
        report.setDepartment("Survey");

        WorldPhoto<File> filePhoto = new WorldPhoto<>();
        filePhoto.setPhoto(red);
        filePhoto.setReplaceName("photo");
        WorldPhoto<String> urlPhoto = new WorldPhoto<>();
        // This photo is a file: URL string rather than a File, with a width but no replace name.
        // The assertions below still expect its bytes in the output.
        urlPhoto.setPhoto(blue.toURI().toURL().toString());
        urlPhoto.setWidth(20F);
        List<WorldPhoto> photos = new ArrayList<>(Arrays.asList(filePhoto, urlPhoto));
        String docx = new File(dir, "out/report.docx").getPath();

        ResultMsg<String> result = new WorldUtils<Report, File>().exportWord(report, template, photos, docx, "N/A");
        assertEquals(ResultState.SUCCESS, result.getCode(), result.getMsg());
        try (XWPFDocument document = new XWPFDocument(new FileInputStream(docx))) {
            String text = new XWPFWordExtractor(document).getText();
            assertTrue(text.contains("Name: Zhang San") && text.contains("Dept: Survey") && text.contains("Remark: N/A"), text);
        }
        List<byte[]> media = media(docx);
        // Media entries must equal the source PNG bytes exactly, so pictures are stored without
        // re-encoding.
        assertTrue(media.stream().anyMatch(m -> Arrays.equals(m, FileUtil.readBytes(red))), "file photo");
        assertTrue(media.stream().anyMatch(m -> Arrays.equals(m, FileUtil.readBytes(blue))), "url photo");

        //空照片和下载失败的地址被跳过，其后的照片照常放入
        WorldPhoto<String> missing = new WorldPhoto<>();
        missing.setPhoto(new File(dir, "missing.png").toURI().toURL().toString());
        missing.setReplaceName("photo");
        urlPhoto.setReplaceName("photo1");
        String skipped = new File(dir, "out/skipped.docx").getPath();
        // The order is an empty WorldPhoto, one whose URL points at a file never created, then the
        // blue one, now named photo1. Only the blue bytes are asserted.
        result = new WorldUtils<Report, File>().exportWord(report, template, Arrays.asList(new WorldPhoto<>(), missing, urlPhoto), skipped, "N/A");
        assertEquals(ResultState.SUCCESS, result.getCode(), result.getMsg());
        assertTrue(media(skipped).stream().anyMatch(m -> Arrays.equals(m, FileUtil.readBytes(blue))), "photo after skipped ones");

        String pdf = new File(dir, "report.pdf").getPath();
        new WorldUtils<Report, File>().convertWordToPdf(docx, pdf);
        String pdfText = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        assertTrue(pdfText.contains("Zhang San") && pdfText.contains("Survey"), pdfText);

        // A null template yields an ERROR result rather than an exception.
        assertEquals(ResultState.ERROR, new WorldUtils<Report, File>().exportWord(report, null, photos, docx, "N/A").getCode());
    }

    private static List<byte[]> media(String docx) throws Exception {
        List<byte[]> media = new ArrayList<>();
        // A .docx is a zip archive, and embedded pictures live under word/media/.
        try (ZipFile zip = new ZipFile(docx)) {
            zip.stream().filter(e -> e.getName().startsWith("word/media/"))
                    .forEach(e -> media.add(IoUtil.readBytes(ZipUtil.getStream(zip, e))));
        }
        return media;
    }

    private File template() throws Exception {
        File file = new File(dir, "template.docx");
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            document.createStyles();
            // Gives the document an explicit section with an A4 page in twentieths of a point
            // (11906 by 16838) and one-inch margins (1440).
            CTSectPr section = document.getDocument().getBody().addNewSectPr();
            section.addNewPgSz().setW(BigInteger.valueOf(11906));
            section.getPgSz().setH(BigInteger.valueOf(16838));
            CTPageMar margin = section.addNewPgMar();
            BigInteger inch = BigInteger.valueOf(1440);
            margin.setTop(inch);
            margin.setBottom(inch);
            margin.setLeft(inch);
            margin.setRight(inch);
            // Each placeholder is written whole inside a single run.
            document.createParagraph().createRun().setText("Name: ${name}");
            document.createParagraph().createRun().setText("Dept: ${dept}");
            document.createParagraph().createRun().setText("Remark: ${remark}");
            // Two picture slots, with bookmarks photo and photo1 and distinct bookmark ids.
            picture(document, "photo", 1);
            picture(document, "photo1", 2);
            document.write(out);
        }
        return file;
    }

    /*书签包住的占位图片，XDocReport 按书签名替换*/
    private void picture(XWPFDocument document, String bookmark, int id) throws Exception {
        XWPFParagraph paragraph = document.createParagraph();
        // The new paragraph holds only this bookmark start, so index 0 is it. Its id is repeated
        // on the bookmark end so the two pair around the picture run.
        paragraph.getCTP().addNewBookmarkStart().setName(bookmark);
        paragraph.getCTP().getBookmarkStartArray(0).setId(BigInteger.valueOf(id));
        XWPFRun run = paragraph.createRun();
        // The placeholder is a gray PNG 100000 EMU square, about a tenth of an inch. Its bytes
        // differ from the red and blue ones.
        run.addPicture(new ByteArrayInputStream(FileUtil.readBytes(image(Color.GRAY, "placeholder" + id + ".png"))),
                Document.PICTURE_TYPE_PNG, "placeholder.png", 100000, 100000);
        paragraph.getCTP().addNewBookmarkEnd().setId(BigInteger.valueOf(id));
    }

    private File image(Color color, String name) throws Exception {
        // A 4 by 4 RGB image with only pixel (0,0) in the given colour and the rest black, so the
        // colour alone makes each file's bytes differ.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, color.getRGB());
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

}
