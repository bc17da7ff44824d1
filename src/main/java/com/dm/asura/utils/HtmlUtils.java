/*
 * Turns a news item into a complete HTML page. buildDetailHtml wraps the output of
 * buildArticleBody in a page linking a bundled stylesheet and adds a notice for regular news. It
 * then swaps image placeholders for img markup and finally removes anchor tags. Text fields are
 * HTML-escaped through escapeText, while the video source and article body go in as raw markup.
 * The other helpers pull image URLs out of HTML or out of an image list.
 */
package com.dm.asura.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.VideoSubVideo;
import com.dm.asura.qcxdr.model.news.NewsCell;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

    /**
     * 从资讯正文中过滤图片链接。
     */
    public static ArrayList<String> extractImageUrls(String html) {
        ArrayList<String> pics = new ArrayList<>();
        // The outer pattern finds an img tag reaching a src attribute, and the inner one captures
        // every src value inside that match. An img tag with src="x.jpg" yields x.jpg, and an
        // unquoted src=x.jpg ends at the first space or closing bracket.
        Pattern p = Pattern.compile("<img.*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);  // 图片链接地址
        Matcher m = p.matcher(html);
        while (m.find()) {
            Matcher m2 = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(m.group());  // 提取src属性值
            while (m2.find()) {
                pics.add(m2.group(1));
            }
        }
        return pics;
    }

    /**
     * 资讯文本去除超链接。
     *
     * @param html 源HTML
     * @return 无Anchor的
     */
    public static String stripAnchorTags(String html) {
        // Only the tags go; the link text between them stays in place.
        return html.replaceAll("<a.*?>", "").replaceAll("</a>", "");
    }

    /**
     * 拼装新闻HTML，正文中的 <!--IMG#n--> 占位符替换为图片。
     *
     * @param newsCell 资讯
     */
    public static String buildDetailHtml(Context context, NewsCell newsCell, Boolean showVideo, Boolean isBbs) {

        StringBuilder builder = new StringBuilder();

        String css = "file:///android_asset/css/Details_style.css";

        builder.append("<html>");
        builder.append("<head>");
        builder.append(String.format("<link rel=\"stylesheet\" href=\"%s\">", css));
        builder.append("</head>");
        builder.append("<body style=\"background:#f6f6f6\">");

        // Add article
        builder.append(buildArticleBody(newsCell, showVideo));

        // Add copyright 常规资讯
        if (isBbs != true) {
            // Reached only when isBbs is false, because comparing the Boolean with true unboxes it
            // and a null isBbs throws NullPointerException in the test.
            builder.append(String.format("<div class=\"copyright\">%s</div><br /><br />", context.getString(R.string.newcell_reminded)));
        }

        builder.append("</body>");
        builder.append("</html>");

        String html = builder.toString();
        // Replacement runs on the finished page because the placeholders come from article_body.
        // Anchor removal runs last over everything, inserted image markup included.
        html = replaceImagePlaceholders(html, newsCell, isBbs);

        //新闻去超链接
        html = stripAnchorTags(html);

        return html;

    }

    public static String replaceImagePlaceholders(String html, NewsCell newsCell, Boolean isBbs) {
        // With no image list the page is returned unchanged and any placeholders stay as HTML
        // comments.
        if (newsCell.getImages() != null) {
            int i = 0;
            for (ItemImage image : newsCell.getImages()) {
                // For regular news the placeholder number is the image's list position, so the
                // second image replaces the IMG#1 placeholder. String.replace swaps every copy of
                // it.
                String placeholder = "<!--IMG#" + i + "-->";
                String imageHtml = "<img src='" + escapeText(image.getUrl()) + "' />";
                if (isBbs == true) {
                    StringBuilder imageHtmlBuilder = new StringBuilder();

                    imageHtmlBuilder.append("<div class=\"imgbbs\">");
                    imageHtmlBuilder.append("<div class=\"imgbbs-img\">");
                    imageHtmlBuilder.append("<img src='" + escapeText(image.getUrl()) + "'>");
                    imageHtmlBuilder.append("</div>");
                    if (image.getDesc() != null) {
                        imageHtmlBuilder.append(String.format("<div class=\"imgbbs-txt\"><p>%s</p></div>", escapeText(image.getDesc())));
                    }
                    imageHtmlBuilder.append("</div>");
                    imageHtml = imageHtmlBuilder.toString();

                    // Forum items match by each image's own ref instead of list position, wrapping
                    // the image and its optional escaped caption in imgbbs blocks.
                    placeholder = "<!--IMG#" + image.getRef() + "-->";
                }
                html = html.replace(placeholder, imageHtml);

                i++;
            }
        }
        return html;
    }

    /**
     * 拼装标题、来源信息、视频与正文。
     *
     * @param newsCell 资讯内容
     */
    public static String buildArticleBody(NewsCell newsCell, Boolean showVideo) {
        StringBuilder builder = new StringBuilder();
        // getTitle must not return null, since trim runs before escaping.
        builder.append(String.format("<div class=\"title\">%s</div>", escapeText(newsCell.getTitle().trim())));

        // 来源、作者、发布时间
        builder.append(
                String.format("<div class=\"time\">%s&nbsp;&nbsp; %s&nbsp;%s</div>",
                        (newsCell.getSource_name() != null ? escapeText(newsCell.getSource_name()) : ""),
                        (newsCell.getProducer() != null ? escapeText(newsCell.getProducer()) : ""),
                        (newsCell.source_pTime != null ? escapeText(newsCell.source_pTime) : "")
                )
        );

        // The video source is inserted unescaped, and only when showVideo is true and the source
        // lacks the sequence ?\. showVideo is unboxed only when a video exists, and a null value
        // throws at that point.
        if (newsCell.video != null) {
            VideoSubVideo video_TC = newsCell.video;
            if (showVideo == true && video_TC != null && video_TC.source != null && video_TC.source.indexOf("?\\") == -1)
            {
                float scale = BaseFragment.screenWidth;
                builder.append("<div style=\"width:%100;height:200px;\">" + video_TC.source + "</div>");
            }
        }
        // article_body is appended as raw HTML, and it is where the IMG#n placeholders come from.
        if (newsCell.article_body != null)
            builder.append(newsCell.article_body);
        return builder.toString();
    }

    /**
     * TextUtils.htmlEncode turns <, >, &, ' and " into entities; null passes through as null.
     */
    private static String escapeText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private ArrayList<String> findImageUrls(String html) {
        ArrayList<String> result = extractImageUrls(html);
        return result;
    }

    /**
     * Keeps list order; a null list throws NullPointerException.
     */
    public static ArrayList<String> collectImageUrls(List<ItemImage> images) {
        ArrayList<String> result = new ArrayList<String>();
        for (ItemImage image : images) {
            result.add(image.getUrl());
        }
        return result;
    }


    /**
     * Builds a standalone page with the same stylesheet and background as buildDetailHtml, holding
     * a full-size embedded player element.
     */
    public static String buildVideoHtml(String url) {
        // Basic HTML.
        StringBuilder builder = new StringBuilder();

        builder.append("<html>");
        builder.append("<head>");
        builder.append(String.format("<link rel=\"stylesheet\" href=\"%s\">", "file:///android_asset/css/Details_style.css"));
        builder.append("</head>");

        builder.append("<body style=\"background:#f6f6f6\">");

        builder.append("<embed src=\"http://yuntv.letv.com/bcloud.swf\" pluginspage=\"http://www.macromedia.com/go/getflashplayer\"\n" +
                "       type=\"application/x-shockwave-flash\" width=\"100%\" height=\"100%\" bgcolor=\"#000000\" allowscriptaccess=\"always\"\n" +
                "       wmode=\"Opaque\" align=\"middle\" quality=\"high\" allowfullscreen=\"true\" version=\"10\"\n" +
                "       flashvars=\"uu=YOUR_LETV_UU&amp;vu=694f05b506&amp;auto_play=0&amp;gpcflag=1&amp;width=100%&amp;height=100%&amp;lang=zh_CN&amp;panoType=1&amp;\">");

        builder.append("</body>");
        builder.append("</html>");

        String html = (builder.toString());

        //新闻去超链接
        html = stripAnchorTags(html);

        return html;

    }


}
