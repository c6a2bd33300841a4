/*
 * Fills a Word (.docx) template through XDocReport's Freemarker engine, and can convert a .docx
 * file to PDF. exportWord loads the template and creates a context. setData copies the data
 * object's @WorldOP fields into that context by reflection. setPhotos then declares image
 * placeholders and adds their providers, and the report is rendered to outPath. URL photos are
 * first downloaded into temp files by getFile. exportWord reports failures as ResultMsg values,
 * while convertWordToPdf lets IOException reach its caller.
 */
package com.ixvarex.Util;

import com.ixvarex.annotation.WorldOP;
import com.ixvarex.entity.ResultMsg;
import com.ixvarex.entity.WorldPhoto;
import com.ixvarex.eum.ResultState;

import fr.opensagres.poi.xwpf.converter.pdf.PdfConverter;
import fr.opensagres.poi.xwpf.converter.pdf.PdfOptions;
import fr.opensagres.xdocreport.document.IXDocReport;
import fr.opensagres.xdocreport.document.images.FileImageProvider;
import fr.opensagres.xdocreport.document.images.IImageProvider;
import fr.opensagres.xdocreport.document.registry.XDocReportRegistry;
import fr.opensagres.xdocreport.template.IContext;
import fr.opensagres.xdocreport.template.TemplateEngineKind;
import fr.opensagres.xdocreport.template.formatter.FieldsMetadata;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class WorldUtils<T,E> {
    /**
     * An ordinary method that shares the class name, not a constructor; it returns a new instance
     * with the same type arguments.
     */
    public WorldUtils<T,E> WorldUtils(){
        return new WorldUtils<T,E>();
    }
    /**
     * 生成word
     * @param data 模板数据
     * @param templeFile 模板文件（可为File、InputStream）
     * @param photos 照片
     * @param outPath 输出文件
     * @param fildNullMsg 模板不为空，而数据为空时显示文本（ 作用于对象属性不为空，对应的数据为空时，字段显示）
     * @return ResultMsg<String> 正确 错误信息描述
     * */
    public ResultMsg<String> exportWord(T data, E templeFile, List<WorldPhoto> photos, String outPath, String fildNullMsg){
        // A null data object or template ends the call at once with an ERROR result, and nothing
        // is written.
        if(data==null || templeFile==null){
            return new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("对象为空");
        }
        try {
            IXDocReport report = null;
            // Only File and InputStream templates are loaded; any other type leaves report null,
            // and the method falls through to the final ERROR result.
            if(templeFile instanceof File){
                InputStream inputStream=new FileInputStream((File)templeFile);
                report = XDocReportRegistry.getRegistry().loadReport(inputStream, TemplateEngineKind.Freemarker);
                inputStream.close();
            }else if(templeFile instanceof InputStream){
                // A caller-supplied stream is read but not closed here, so the caller keeps
                // ownership of it.
                InputStream inputStream=(InputStream)templeFile;
                report = XDocReportRegistry.getRegistry().loadReport(inputStream, TemplateEngineKind.Freemarker);
            }
            if(report!=null){
                IContext context = report.createContext();
                setData(context,data,fildNullMsg);
                // Photos are handled only for a non-empty list; with none, no image metadata is
                // set on the report.
                if(photos!=null && photos.size()>0) {  setPhotos(context,photos,report); }

                File file = new File(outPath);
                // Creates any missing parent directories of outPath before the file itself is
                // created.
                file.getParentFile().mkdirs();
                file.createNewFile();
                // The whole document is rendered into memory first, so a rendering failure happens
                // before outPath is opened for writing.
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                report.process(context, bout);
                FileOutputStream out = new FileOutputStream(outPath);
                out.write(bout.toByteArray());
                out.close();
                bout.close();
                return new ResultMsg<String>().setCode(ResultState.SUCCESS).setMsg("转换成功");
            }
        }catch (Exception e){
            // Any failure in loading, filling, rendering or writing is printed and returned as an
            // ERROR result whose message ends with the exception text.
            e.printStackTrace();
            return new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("world转换出现错误"+e.getMessage());
        }

        return new ResultMsg<String>().setCode(ResultState.ERROR).setMsg("没有可以映射的对象");
    }

    /**
     * world转pdf
     * @param docxFileName world文件（文件路径）
     * @param pdfFileName 新生成的pdf文件（文件路径）
     * */
    public void convertWordToPdf(String docxFileName, String pdfFileName) throws IOException{
        // Unlike exportWord, failures here are not wrapped in a ResultMsg; IOException propagates
        // to the caller.
        InputStream inputStream = new FileInputStream(docxFileName);
        OutputStream outputStream = new FileOutputStream(pdfFileName);
        // Parses the .docx into POI's document model; PdfConverter then lays it out as PDF with
        // default options and writes it to outputStream.
        XWPFDocument document = new XWPFDocument(inputStream);
        PdfOptions options = PdfOptions.create();
        PdfConverter.getInstance().convert(document, outputStream, options);
        outputStream.close();
        inputStream.close();
    }

    /**
     * 设置模板值
     * @param context 模板对象
     * @param data 模板数据
     * @param fildNullMsg 模板不为空，而数据为空时显示文本（ 作用于对象属性不为空，对应的数据为空时，字段显示）
     * */
    public void setData(IContext context, T data,String fildNullMsg){
        Class c = data.getClass();
        // getDeclaredFields sees private fields of the runtime class but not inherited ones, so
        // annotated fields of a superclass are not copied.
        List<Field> fieldList= Arrays.asList(c.getDeclaredFields());
        List<Field>  have = fieldList.stream().filter(i->i.isAnnotationPresent(WorldOP.class)).collect(Collectors.toList());
        for(Field field : have){
            // Lets field.get read private fields, which would otherwise throw
            // IllegalAccessException.
            field.setAccessible(true);
            try{
                if(field.get(data)!=null){
                    // The key is the annotation's templName when it is not blank, otherwise the
                    // Java field name; the value object is put as it is, leaving formatting to the
                    // template.
                    String templName=field.getAnnotation(WorldOP.class).templName();
                    if(StringUtils.isNotBlank(templName)){
                        context.put(templName,field.get(data));
                    }else {
                        context.put(field.getName(), field.get(data));
                    }
                }else{//字段值为空时，填入fildNullMsg或空字符串
                    // Null values still get a key so the template has text to print: fildNullMsg
                    // if it is not blank, otherwise an empty string. Example: a null field with
                    // templName "nl" and fildNullMsg "-" puts nl = "-".
                    String templName=field.getAnnotation(WorldOP.class).templName();
                    if(StringUtils.isNotBlank(templName)){
                        if(StringUtils.isNotBlank(fildNullMsg)){
                            context.put(templName,fildNullMsg);
                        }else {
                            context.put(templName,"");
                        }
                    }else {
                        if(StringUtils.isNotBlank(fildNullMsg)){
                            context.put(field.getName(), fildNullMsg);
                        }else {
                            context.put(field.getName(),"");
                        }
                    }
                }
            }catch (IllegalAccessException e){
                // A field that cannot be read is reported and skipped, and the remaining fields
                // are still filled.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置图像
     * @param context 模板对象
     * @param report 模板报表
     * @param photos 照片
     * */
    public void setPhotos(IContext context, List<WorldPhoto> photos, IXDocReport report){
        // The first pass declares every image field in the metadata and keeps each provider under
        // its photo's index. The second pass puts the providers into the context.
        Map<Integer, IImageProvider> imageProviders=new HashMap<>();
        // Image placeholders are declared in this metadata with addFieldAsImage so that the report
        // handles those keys as images.
        FieldsMetadata metadata = report.createFieldsMetadata();
        for(int i=0;i<photos.size();i++){
            // A String photo is treated as a URL and downloaded to a temp file; one that fails to
            // download is skipped. Photo types other than String and File are ignored.
            if(photos.get(i).getPhoto()!=null && photos.get(i).getPhoto() instanceof String){
                File file = getFile((String) photos.get(i).getPhoto());
                // A failed download makes getFile return null, which leaves no provider and no
                // metadata entry for this index.
                IImageProvider zhaopian = file == null ? null : new FileImageProvider(file, true);
                if (StringUtils.isNotBlank(photos.get(i).getReplaceName())) {
                    if (zhaopian != null) {
                        metadata.addFieldAsImage(photos.get(i).getReplaceName());
                        imageProviders.put(i, zhaopian);
                    }
                }else{
                    if (zhaopian != null) {
                        // Without a replaceName, the key is "photo" plus the photo's position in
                        // the full list. For example, the third photo becomes photo2 even when
                        // earlier photos were skipped.
                        metadata.addFieldAsImage("photo"+i);
                        imageProviders.put(i, zhaopian);
                    }
                }
            }
            if(photos.get(i).getPhoto()!=null && photos.get(i).getPhoto() instanceof File){
                IImageProvider zhaopian = new FileImageProvider((File) photos.get(i).getPhoto(), true);
                if (StringUtils.isNotBlank(photos.get(i).getReplaceName())) {
                    if (zhaopian != null) {
                        metadata.addFieldAsImage(photos.get(i).getReplaceName());
                        imageProviders.put(i, zhaopian);
                    }
                }else{
                    if (zhaopian != null) {
                        metadata.addFieldAsImage("photo"+i);
                        imageProviders.put(i, zhaopian);
                    }
                }
            }
        }

        // The metadata is attached once, after every image field has been declared.
        report.setFieldsMetadata(metadata);
        for(int i=0;i<photos.size();i++){
            // String photos reuse the provider made in the first pass; an index with no provider
            // is one whose download failed.
            if(imageProviders.get(i)!=null && photos.get(i).getPhoto() instanceof String){
                // Any failure while sizing or storing a single photo is ignored, and the loop
                // moves on to the next photo.
                try{
                    IImageProvider zhaopian =imageProviders.get(i);
                    if (photos.get(i).getWidth() != null) {
                        // Sizes are multiplied by 3.8 before being given to the provider, so a
                        // width of 50 becomes 190.0. A null width or height is simply not set
                        // here.
                        zhaopian.setWidth(photos.get(i).getWidth() * 3.8F);
                    }
                    if (photos.get(i).getHeight() != null) {
                        zhaopian.setHeight(photos.get(i).getHeight() * 3.8F);
                    }
                    if (StringUtils.isNotBlank(photos.get(i).getReplaceName())) {
                        context.put(photos.get(i).getReplaceName(), zhaopian);
                    }else{
                        context.put("photo"+i, zhaopian);
                    }
                }catch (Exception e){

                }
            }
            if(photos.get(i).getPhoto()!=null && photos.get(i).getPhoto() instanceof File){
                try{
                    // File photos get a fresh provider here rather than the one kept in the map;
                    // the key follows the same replaceName or photo-index rule.
                    IImageProvider zhaopian = new FileImageProvider((File) photos.get(i).getPhoto(), true);
                    if (photos.get(i).getWidth() != null) {
                        zhaopian.setWidth(photos.get(i).getWidth() * 3.8F);
                    }
                    if (photos.get(i).getHeight() != null) {
                        zhaopian.setHeight(photos.get(i).getHeight() * 3.8F);
                    }
                    if (StringUtils.isNotBlank(photos.get(i).getReplaceName())) {
                        context.put(photos.get(i).getReplaceName(), zhaopian);
                    }else{
                        context.put("photo"+i, zhaopian);
                    }
                }catch (Exception e){

                }
            }

        }

    }

    /**
     *
     * 通过网络路径 获取文件
     * @param url 网络路径
     * @return File
     *
     * */
    public File  getFile(String url){
        // The temp-file suffix is everything from the last dot to the end, so a URL ending in
        // pic.jpg gives .jpg and the file keeps the image extension.
        String fileName=url.substring(url.lastIndexOf("."),url.length());
        File file=null;
        InputStream inStream = null;
        OutputStream os=null;
        try {
            // Creates a new file in the system temp directory whose name starts with net_url and
            // ends with the suffix; it is not deleted here.
            file = File.createTempFile("net_url",fileName);
            URL urlfile = new URL(url);
            inStream = urlfile.openStream();
            os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            // Copies the body in 8192-byte chunks until read returns -1 at end of stream.
            while ((bytesRead = inStream.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a network error or a write error, yields null, which
            // setPhotos takes as a skipped photo; the streams are closed here and again in
            // finally.
            e.printStackTrace();
            try {
                if(null!=os){os.close();}
                if(null!=inStream){inStream.close();}
            }catch (Exception es){
                es.printStackTrace();
            }

            return null;
        }finally {
            try {
                if(null!=os){os.close();}
                if(null!=inStream){inStream.close();}
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // On success, the returned temp file holds the whole downloaded body.
        return file;
    }

}
