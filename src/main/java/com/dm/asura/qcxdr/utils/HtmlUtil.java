package com.dm.asura.qcxdr.utils;

import android.content.Context;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.base.BaseFragment;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.model.VideoSubVideo;
import com.dm.asura.qcxdr.model.news.NewsCell;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * html相关处理
 */
public class HtmlUtil {

	/**
	 * 获取到改html的图片
	 * 
	 * @param htmlStr
	 * @return
	 */
	public static ArrayList<String> getImgSrc(String htmlStr) {
		ArrayList<String> pics = new ArrayList<String>();
		Pattern p_image;
		Matcher m_image;
		Matcher m;
		// The match is case-insensitive, and the leading .* is greedy, so one match can span
		// several img tags on the same line; that is why every src inside each match is collected
		// below.
		String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";

		p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
		m_image = p_image.matcher(htmlStr);
		while (m_image.find()) {
			// Captures the value after src=, skipping an optional double quote and stopping at a
			// double quote, a > or whitespace; this inner pattern is case-sensitive.
			m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(m_image.group());
			while (m.find()) {
				pics.add(m.group(1));
			}
		}
		return pics;
	}

	/**
	 * html文本去除<a> </a>标签
	 * 
	 * @param html
	 * @return
	 */
	public static String replaceAllHtmlATag(String html) {
		// The non-greedy .*? ends each opening tag at its first >, so only the tag markup is
		// removed and the text between the tags is kept.
		return html.replaceAll("<a.*?>", "").replaceAll("</a>", "");
	}

	/**
	 * 创建html内容
	 * 
	 * @param context
	 * @return
	 */
	public static String createArtycleBodyHtml(Context context, NewsCell newsCell, Boolean isHttmlVideo, Boolean isBBS) {
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		builder.append("<head>");
		builder.append(String.format("<link rel=\"stylesheet\" href=\"%s\">", "file:///android_asset/css/Details_style.css"));
		builder.append("</head>");
		builder.append("<body style=\"background:#f6f6f6\">");
		builder.append(touchBody(newsCell, isHttmlVideo));
		if (!isBBS) {
			builder.append(String.format("<div class=\"copyright\">%s</div><br /><br />",
					context.getString(R.string.newcell_reminded)));
		}

		builder.append("</body>");
		builder.append("</html>");
		String html = builder.toString();
		// Images are inserted before anchors are stripped, so anchor tags inside image
		// descriptions are removed too.
		return replaceAllHtmlATag(setImgInBody(html, newsCell, isBBS));
	}

	public static String setImgInBody(String html, NewsCell newsCell, Boolean isBBS) {
		if (newsCell.getImages() != null) {
			int i = 0;
			for (ItemImage itemImage : newsCell.getImages()) {
				String s = "<!--IMG#" + i + "-->";
				String s1 = "<img src='" + itemImage.getUrl() + "' />";
				String imgstr;
				String reSer;
				// BBS posts find each placeholder by the image's ref and wrap the image with an
				// optional caption; other items use the image's position in the list, so the first
				// image fills <!--IMG#0-->.
				if (isBBS) {
					StringBuilder builder = new StringBuilder();
					builder.append("<div class=\"imgbbs\"><div class=\"imgbbs-img\">");
					builder.append("<img src='" + itemImage.getUrl() + "'>");
					builder.append("</div>");
					if (itemImage.getDesc() != null) {
						builder.append(String.format("<div class=\"imgbbs-txt\"><p>%s</p></div>", itemImage.getDesc()));
					}
					builder.append("</div>");
					imgstr = builder.toString();
					reSer = "<!--IMG#" + itemImage.getRef() + "-->";
				} else {
					imgstr = "<img src='" + itemImage.getUrl() + "' />";
					reSer = "<!--IMG#" + i + "-->";
				}
				// String.replace swaps every occurrence, so a placeholder repeated in the body
				// gets the same image each time; placeholders with no matching image stay as HTML
				// comments.
				html = html.replace(reSer, imgstr);
				i++;
			}
		}
		return html;
	}

	public static String touchBody(NewsCell newsCell, Boolean isHtmlVideo) {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("<div class=\"title\">%s</div>", newsCell.getTitle().trim()));
		// A missing source, producer or time prints as an empty string, so the line never shows
		// the word null.
		builder.append(String.format("<div class=\"time\">%s&nbsp;&nbsp; %s&nbsp;%s</div>", 
				(newsCell.getSource_name() != null ? newsCell.getSource_name() : ""),
				(newsCell.getProducer() != null ? newsCell.getProducer() : ""),
				(newsCell.source_pTime != null ? newsCell.source_pTime : "")));
		if (newsCell.video != null) {
			VideoSubVideo video = newsCell.video;
			// Video markup is added only when requested and only if its source lacks the two
			// characters ?\ ; it is inserted as raw HTML.
			if (isHtmlVideo && video != null && video.source != null) {
				if (video.source.indexOf("?\\") == -1) {
					float screenWidth = BaseFragment.screenWidth;
					builder.append("<div style=\"width:%100;height:200px;\">" + video.source + "</div>");
				}
			}
		}
		if (newsCell.article_body != null) {
			// The body is appended unescaped, since it already holds the placeholders and markup
			// that later steps rewrite.
			builder.append(newsCell.article_body);
		}
		return builder.toString();
	}

	private ArrayList<String> getImgSrcList(String html) {
		return getImgSrc(html);
	}

	public static ArrayList<String> getImgSrcList(List<ItemImage> images) {
		ArrayList<String> list = new ArrayList<String>();
		// URLs keep the order of the list; a null list throws a NullPointerException.
		for (ItemImage itemImage : images) {
			list.add(itemImage.getUrl());
		}
		return list;
	}

	public static String createHtml(String str) {
		String html = "<html>" +
				"<head>" +
				String.format("<link rel=\"stylesheet\" href=\"%s\">", "file:///android_asset/css/Details_style.css") +
				"</head>" +
				"<body style=\"background:#f6f6f6\">" +
				"<embed src=\"http://yuntv.letv.com/bcloud.swf\" pluginspage=\"http://www.macromedia.com/go/getflashplayer\"\n" +
				"       type=\"application/x-shockwave-flash\" width=\"100%\" height=\"100%\" bgcolor=\"#000000\" allowscriptaccess=\"always\"\n" +
				"       wmode=\"Opaque\" align=\"middle\" quality=\"high\" allowfullscreen=\"true\" version=\"10\"\n" +
				"       flashvars=\"uu=YOUR_LETV_UU&amp;vu=694f05b506&amp;auto_play=0&amp;gpcflag=1&amp;width=100%&amp;height=100%&amp;lang=zh_CN&amp;panoType=1&amp;\"></body></html>";
		// The fixed markup goes through the same anchor stripping as article pages.
		return replaceAllHtmlATag(html);
	}
}
