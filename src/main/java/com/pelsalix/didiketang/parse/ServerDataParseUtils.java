/*
 * Turns XML text from the server into model objects through two independent static methods.
 * parseCategory reads the whole string into a DOM tree and builds a list of categories, each with
 * its subcategories. parserBookDetails walks the string once with an Android pull parser, filling
 * one book with its chapters and each chapter's picture URLs as the matching start and end tags
 * arrive. Both methods return null when parsing fails with a caught exception, and neither keeps
 * state between calls.
 */
package com.pelsalix.didiketang.parse;

import android.util.Xml;

import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Category;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.SubCategories;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ServerDataParseUtils {

	/**
	 * 解析出全部的分类信息
	 * @param data
	 * @return
	 */
	public static List<Category> parseCategory(String data){
		// Stays null when the document has no Category element, so callers get null both for an
		// empty result and for a parse failure.
		List<Category> categorys=null;
		// The string is turned into bytes with the platform default charset before DOM parsing.
		InputStream in = new ByteArrayInputStream(data.getBytes());
		try {
			DocumentBuilder db = null;
			DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入；解析器不支持该特性时忽略
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			// Also keeps entity references from being expanded into the tree, on top of the
			// DOCTYPE ban above.
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(in);
						
			// getElementsByTagName searches all descendants, so Category elements at any depth are
			// collected in document order.
			NodeList cateList=doc.getElementsByTagName("Category");
			if(cateList!=null&&cateList.getLength()>0){
				categorys=new ArrayList<Category>();
				for(int i=0,size=cateList.getLength();i<size;i++){
					Element  node=(Element)cateList.item(i);
					Category category=new Category();
					// Takes the first Id descendant of the category and the text of its first
					// child node. This is the category's own Id only when it appears before any
					// SubCateGory children; for example,
					// <Category><Id>1</Id><Name>A</Name><SubCateGory><Id>2</Id>…</SubCateGory></Category>
					// gives ID 1. A missing or empty Id element makes the chain throw
					// NullPointerException, which none of the catch blocks handle.
					category.setID(node.getElementsByTagName("Id").item(0).getChildNodes().item(0).getNodeValue());
					category.setName(node.getElementsByTagName("Name").item(0).getChildNodes().item(0).getNodeValue());
					NodeList subList=node.getElementsByTagName("SubCateGory");
					if(subList!=null&&subList.getLength()>0){
						List<SubCategories> subCates=new ArrayList<SubCategories>();
						for(int j=0,legth=subList.getLength();j<legth;j++){
							Element  subNode=(Element)subList.item(j);
							SubCategories subCategories=new SubCategories();
							subCategories.setID(subNode.getElementsByTagName("Id").item(0).getChildNodes().item(0).getNodeValue());
							subCategories.setName(subNode.getElementsByTagName("Name").item(0).getChildNodes().item(0).getNodeValue());
							subCates.add(subCategories);
						}
						// Set only when at least one SubCateGory exists; otherwise the category's
						// subcategory list is left as Category initializes it.
						category.setSubCategories(subCates);
					}					
					categorys.add(category);
				}
			}
			in.close();
			return categorys;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 		
		return null;
		
	}
	
	/**
	 * 解析图书详情
	 * @param bookDetailsStr
	 * @return
	 */
	public static Book parserBookDetails(String bookDetailsStr){
		try {
			// Parser state: the book being filled, the chapter list, the current chapter and the
			// current chapter's picture list. Each is created on its opening tag and handed to its
			// parent on its closing tag.
			Book book=null;
			List<Chapter> chapters=null;
			Chapter chapter=null;
			List<String> ChapterPictures=null;
			 InputStream in = new ByteArrayInputStream(bookDetailsStr.getBytes());
	         XmlPullParser parser = Xml.newPullParser();
	         parser.setInput(in, "UTF-8");
	         int enventType = parser.getEventType();
	         while (enventType != XmlPullParser.END_DOCUMENT) {
	             switch (enventType) {
	                 // Each child tag is stored only if its owner already exists, so fields that
	                 // arrive before Product or Chapter are dropped. A second Product start tag
	                 // replaces the book built so far.
	                 case XmlPullParser.START_TAG:
	                     String name = parser.getName();
	                     if ("Product".equals(name)) {
	                    	 //初始化图书信息
	                    	 book=new Book();
	                     } else if ("ProductId".equals(name)) {
	                     	// nextText reads the element's text and leaves the parser on its end
	                     	// tag, so the next() call at the bottom of the loop moves past it.
	                     	if(book!=null)
	                     		book.setProductId(parser.nextText());
	                     } else if ("ProductName".equals(name)) { 
	                     	if(book!=null)
	                     		book.setProductName(parser.nextText());
	                     }else if ("ProductWebBoUrl".equals(name)) {
	                     	if(book!=null)
	                     		book.setProductWebBoUrl(parser.nextText());
	                     }else if ("ProductPricureUrl".equals(name)) {
	                     	if(book!=null)
	                     		book.setPictureUrl(parser.nextText());
	                     }else if ("ProductAuthor".equals(name)) {
	                     	if(book!=null)
	                     		book.setAuthor(parser.nextText());
	                     }else if ("ProductAuthorIntroduct".equals(name)) {
	                     	if(book!=null)
	                     		book.setAuthorShortContent(parser.nextText());
	                     }else if ("IsSeaialize".equals(name)) {
	                     	// Integer.valueOf throws NumberFormatException on non-numeric text,
	                     	// which is not caught here and so reaches the caller.
	                     	if(book!=null)
	                     		book.setIsSerialize(Integer.valueOf(parser.nextText()));
	                     }else if ("ProductScore".equals(name)) {
	                     	if(book!=null)
	                     		book.setScore(parser.nextText());
	                     }else if ("ProductClickCount".equals(name)) {
	                     	if(book!=null)
	                     		book.setClickCount(parser.nextText());
	                     }else if ("ProductShortContent".equals(name)) {
	                     	if(book!=null)
	                     		book.setProductShortContent(parser.nextText());
	                     }else if("Chapters".equals(name)){
	                    	 //章节列表
	                    	 chapters=new ArrayList<Chapter>();
	                     }else if("Chapter".equals(name)){
	                    	 //初始化一个章节
	                    	 chapter=new Chapter();
	                     }else if ("ChapterId".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterId(parser.nextText());
	                     }else if ("ChapterName".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterName(parser.nextText());
	                     }else if("ChapterPictures".equals(name)){
	                    	 //章节下图片列表
	                    	 ChapterPictures=new ArrayList<String>();
	                     }else if ("ChapterPictureUrl".equals(name)) {
	                     	// Picture URLs are collected into the current list whether or not a
	                     	// chapter is open; they reach a chapter only at the closing
	                     	// ChapterPictures tag.
	                     	if(ChapterPictures!=null)
	                     		ChapterPictures.add(parser.nextText());
	                     }else if ("ChapterShortContent".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterShortContent(parser.nextText());
	                     }else if ("ChapterPrice".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterPrice(parser.nextText());
	                     }else if ("ChapterSize".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setFileSize(parser.nextText());
	                     }else if ("ChapterType".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterType(parser.nextText());
	                     }else if ("ChapterVideoUrl".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterVideoUrl(parser.nextText());
	                     }else if ("Chapterbrowsenum".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterBrowsenum(parser.nextText());
	                     }else if ("Chapterupvote".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterUpvote(parser.nextText());
	                     }else if ("Chapterisupvote".equals(name)) {
	                     	if(chapter!=null)
	                     		chapter.setChapterisupvote(parser.nextText());
	                     }
	                     break;
	                 case XmlPullParser.END_TAG:
	                     name = parser.getName();
	                     if ("ChapterPictures".equals(name)) {
	                     	if(chapter!=null){
	                     		// Hands the list to the chapter and starts a new one, so the next
	                     		// chapter neither shares nor extends this chapter's pictures.
	                     		chapter.setChapterPictures(ChapterPictures);
	                     		ChapterPictures=new ArrayList<String>();
	                     	}
	                     }else if ("Chapter".equals(name)) {
	                     	if(chapter!=null){
	                     		// chapters must have been created by an enclosing Chapters tag; a
	                     		// Chapter outside one makes this add throw NullPointerException.
	                     		chapters.add(chapter);
	                     		// Clearing chapter stops Chapter* tags that appear outside a
	                     		// Chapter element from changing a chapter already in the list.
	                     		chapter=null;
	                     	}
	                     }
	                     else if ("Chapters".equals(name)) {
	                    	 if(book!=null&&chapters!=null){
	                    		 book.setChapters(chapters);
	                    		 // A fresh list means a later Chapters block starts empty and then
	                    		 // replaces, rather than extends, the list set on the book.
	                    		 chapters=new ArrayList<Chapter>();
	                    	 }
	                     }
	                     break;
	             }
	             enventType = parser.next();
	         } 
	         in.close();
	         // Null if no Product tag was seen.
	         return book;
		}catch(XmlPullParserException e){
			System.out.println("===============ChapterJsonExcetion"+e);
			e.printStackTrace();
		} 
		catch (IOException e) {
			System.out.println("===============ChapterJsonExcetion"+e);
			e.printStackTrace();
		}
		 // Reached after either a caught parse failure or a caught I/O failure, each of which is
		 // printed first.
		 return null;
	}
}
