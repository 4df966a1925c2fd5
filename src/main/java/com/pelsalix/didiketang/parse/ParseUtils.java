/*
 * Turns the XML files and strings of a content package into model objects: the node tree of
 * TreeSource.xml, the pages of Content.xml, a single topic, an index of files with a key, and the
 * style and body of an XML-formed HTML page. Most methods parse the whole input with a DOM
 * DocumentBuilder and copy element attributes onto new model objects. parserContent instead
 * streams Content.xml with a pull parser, holding the open object of each element level in local
 * variables, and passes timeline and resource elements to two private helpers that read up to
 * their own end tag. The methods share no state, so they can be called alone and in any order.
 * Most of them catch parser and IO errors, print the stack trace and return null, but runtime
 * exceptions from number conversion or null values pass out to the caller.
 */
package com.pelsalix.didiketang.parse;

import android.annotation.SuppressLint;
import android.util.Xml;

import com.pelsalix.didiketang.model.AssResInfo;
import com.pelsalix.didiketang.model.AssetActionInfo;
import com.pelsalix.didiketang.model.Content;
import com.pelsalix.didiketang.model.ContentGridItem;
import com.pelsalix.didiketang.model.ContentGridItemImg;
import com.pelsalix.didiketang.model.Index;
import com.pelsalix.didiketang.model.IndexFile;
import com.pelsalix.didiketang.model.SaveItemList;
import com.pelsalix.didiketang.model.SavePageInfo;
import com.pelsalix.didiketang.model.TimeLineItemInfo;
import com.pelsalix.didiketang.model.TopicDragItemAnswerInfo;
import com.pelsalix.didiketang.model.TopicDragItemInfo;
import com.pelsalix.didiketang.model.TopicDragPoint;
import com.pelsalix.didiketang.model.TopicInfo;
import com.pelsalix.didiketang.model.TopicOptionInfo;
import com.pelsalix.didiketang.model.TreeSource;
import com.pelsalix.didiketang.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析工具类
 * 
 */
public class ParseUtils {
	/**
	 * 解析TreeSource.xml
	 * @param packName 包的根目录
	 * @return 一个包含树（TreeViewItemInfo）和树父子关系（Children）的数据，没有树节点时返回null
	 * map 的 key值分别是 treeList：树集合 treeChildren：父子关系集合 sortMap：节点与内容顺序的对应关系
	 * */
	@SuppressLint("UseSparseArrays")
	public Map<String, Object> parseTreeSource(String packName) {
		// The file name is fixed under the package root; a missing file raises
		// FileNotFoundException, which is an IOException, so the method then returns null.
		String path = packName + "/TreeSource.xml";
		try {
			// 创建一个解析工厂
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// 创建一个文档解析器
			DocumentBuilder db = dbFactory.newDocumentBuilder();
			// 将本地XML文件加载到输入流
			FileInputStream in = new FileInputStream(new File(path));
			// 得到文件对象
			Document doc = db.parse(in);
			// 根据结点文件名来解析
			NodeList list = doc.getElementsByTagName("TreeViewItemInfo");
			// map stays null when no TreeViewItemInfo element exists, so a caller gets null both
			// for an empty tree and for a failure.
			Map<String, Object> map = null;
			if (list != null && list.getLength() > 0) {
				List<TreeSource> treeList = new ArrayList<TreeSource>();
				// 组成树结点的父子关系。
				Map<Integer, String> treeChildren = new HashMap<Integer, String>();
				// 加载树节点与内容顺序的对应关系
				Map<String, Integer> sortMap = new HashMap<String, Integer>();
				// Both counters rise together at each accepted node, so treeChildren maps position
				// to Id and sortMap maps Id back to that same position, in pre-order: root A with
				// child B and grandchild C gives treeChildren {0:A, 1:B, 2:C} and sortMap {A:0,
				// B:1, C:2}. If an Id repeats, sortMap keeps only its last position while
				// treeChildren keeps both.
				int treeIdx = 0;
				int sortIdx = 0;
				for (int i = 0, len = list.getLength(); i < len; i++) {
					// 每次加载根节点的内容，然后解析
					Element ele = (Element) list.item(i);
					TreeSource source = new TreeSource();
					source.setId(ele.getAttribute("Id"));
					source.setTitle(ele.getAttribute("Title"));
					// Boolean.valueOf is true only for "true" in any letter case, and getAttribute
					// returns an empty string for a missing attribute, so absent flags read as
					// false.
					source.setIsSelected(Boolean.valueOf(ele
							.getAttribute("IsSelected")));
					source.setParentId(ele.getAttribute("ParentId"));
					source.setIsEdit(Boolean.valueOf(ele.getAttribute("IsEdit")));

					treeChildren.put(treeIdx++, source.getId());
					sortMap.put(source.getId(), sortIdx++);

					// 获取所有子结点
					NodeList child = ele.getElementsByTagName("Children");
					// getElementsByTagName searches every depth below ele, so this list also holds
					// Children elements nested deeper; the ParentId comparison below is what keeps
					// only the direct children of this root.
					if (child != null && child.getLength() > 0) {
						List<TreeSource> childrens = new ArrayList<TreeSource>();
						int size = child.getLength();
						System.out.println("size: " + size);
						//所有的第二层树节点
						for (int j = 0; j < size; j++) {
							// The cast holds because getElementsByTagName returns only element
							// nodes.
							Element el = (Element) child.item(j);
							TreeSource sou = new TreeSource();
							sou.setId(el.getAttribute("Id"));
							sou.setTitle(el.getAttribute("Title"));
							sou.setParentId(el.getAttribute("ParentId"));
							sou.setIsSelected(Boolean.valueOf(el
									.getAttribute("IsSelected")));
							sou.setIsEdit(Boolean.valueOf(el
									.getAttribute("IsEdit")));
							//过滤子一级树节点
							if (sou.getParentId().equals(source.getId())) {
								childrens.add(sou);
								System.out.println("1。。。" + sou.getTitle()
										+ " " + source.getTitle());
								// A second-level node takes its positions before its own children
								// are visited, which keeps the numbering in pre-order.
								treeChildren.put(treeIdx++, sou.getId());
								sortMap.put(sou.getId(), sortIdx++);
							}
							//所有的第三层节点
							NodeList child2 = el.getElementsByTagName("Children");
							// Third-level entries are kept only when their ParentId equals el's
							// Id. getAttribute never returns null, so these equals calls cannot
							// fail on a missing attribute.
							if (child2 != null && child2.getLength() > 0) {
								List<TreeSource> childrens2 = new ArrayList<TreeSource>();
								int size2 = child2.getLength();
								for (int k = 0; k < size2; k++) {
									Element el2 = (Element) child2.item(k);
									TreeSource sou2 = new TreeSource();
									sou2.setId(el2.getAttribute("Id"));
									sou2.setTitle(el2.getAttribute("Title"));
									sou2.setParentId(el2
											.getAttribute("ParentId"));
									sou2.setIsSelected(Boolean.valueOf(el2
											.getAttribute("IsSelected")));
									sou2.setIsEdit(Boolean.valueOf(el2
											.getAttribute("IsEdit")));
									//过滤子子一级树节点
									if (sou2.getParentId().equals(sou.getId())) {
										sortMap.put(sou2.getId(), sortIdx++);
										treeChildren.put(treeIdx++,
												sou2.getId());
										childrens2.add(sou2);
										System.out.println("2。。。"
												+ sou.getTitle() + " "
												+ sou2.getTitle());
									}
								}
								// childrens2 is attached even when no grandchild matched, so a
								// node may carry an empty child list.
								sou.setChildrens(childrens2);
							}
						}
						System.out.println("List:" + childrens.size());
						source.setChildrens(childrens);
						System.out.println(source.getTitle() + " 的子节点个数："
								+ source.getChildrens().size());
					}
					// Every TreeViewItemInfo element found becomes a tree entry, in document
					// order, whether or not it had children.
					treeList.add(source);
				}

				map = new HashMap<String, Object>();

				map.put("treeList", treeList);
				map.put("treeChildren", treeChildren);
				map.put("sortMap", sortMap);
			}
			in.close();
			return map;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught parser or IO exceptions.
		return null;
	}

	/**
	 * 解析HTML内容，分解出 适用于screen样式的内容
	 * 
	 * @param str
	 *            读取的内容
	 * @return 一个包含分离出来的样式（style / body）
	 * */
	public List<String> parseHtmlStr(String str) {
		// On success the list holds two strings: the BODY element's STYLE attribute first, then
		// the whole document serialized without it. It stays empty when no BODY element exists and
		// becomes null on a parse or IO failure.
		List<String> lists = new ArrayList<String>();
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			// 将XML文件加载到输入流
			InputStream is = new ByteArrayInputStream(str.getBytes());

			// The input must be well-formed XML because a DOM parser reads it; str.getBytes()
			// encodes it with the platform default charset first.
			Document doc = db.parse(is);
			// 根据结点文件名来解析
			NodeList list = doc.getElementsByTagName("BODY");
			// Tag matching is case-sensitive, so only an uppercase BODY element is found, and only
			// the first one is used.
			if (list != null && list.getLength() > 0) {
				Element ele = (Element) list.item(0);
				// 将style的样式存起来
				lists.add(ele.getAttribute("STYLE"));
				// Removing STYLE before serializing keeps the style only in the first entry, so
				// the serialized body carries no inline style.
				ele.removeAttribute("STYLE");

				// callWriteXmlString returns null when the transformer fails, so the second entry
				// can be null.
				lists.add(callWriteXmlString(doc, "UTF-8"));
			}
			// 关闭流
			is.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			lists = null;
		} catch (SAXException e) {
			e.printStackTrace();
			lists = null;
		} catch (IOException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}

	/**
	 * 将DOM结构转换成字符串
	 * 
	 * @param doc
	 *            DOM结构
	 * @param encoding
	 *            Html的字符编码
	 * @return 转换后的字符串，失败时返回null
	 * */
	private String callWriteXmlString(Document doc, String encoding) {
		String s = null;
		try {
			Source source = new DOMSource(doc);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// The writer uses the platform default charset and outStream.toString decodes with
			// that same default, so the encoding argument only sets the charset named in the
			// output's XML declaration.
			OutputStreamWriter write = new OutputStreamWriter(outStream);
			Result result = new StreamResult(write);
			// A transformer made with no stylesheet copies the DOM as it is, so this step is plain
			// serialization.
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			xformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			xformer.transform(source, result);
			s = outStream.toString();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		// Still null when the transformer could not be created or the transform failed.
		return s;
	}

	/**
	 * 解析主舞台背景颜色
	 * 
	 * @param content
	 *            读取的内容
	 * @return 返回主舞台背景
	 * */
	public String parseMainBackgroud(String content) {
		String value = null;
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			// 将XML文件加载到输入流
			InputStream is = new ByteArrayInputStream(content.getBytes());

			Document doc = db.parse(is);
			// 根据结点文件名来解析
			NodeList list = doc.getElementsByTagName("SolidColorBrush");
			if (list != null && list.getLength() > 0) {
				Element ele = (Element) list.item(0);
				// Takes the text of the first SolidColorBrush element; if that element has no
				// child node, getFirstChild is null and the exception this raises is caught,
				// leaving value null.
				value = ele.getFirstChild().getNodeValue();
			}

			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null when no SolidColorBrush exists or when any exception occurred, since the catch
		// takes every Exception.
		return value;
	}

	/**
	 * 解析html BODY元素的样式（如 width:12px;height:10px）
	 * */
	public Map<String, String> parseHtmlBodyStyle(String data) {
		// Declarations are split on ';' and each name from its value on ':', so
		// "width:12px;height:10px" gives {width=12px, height=10px}. Spaces are kept, so "a:1; b:2"
		// yields the key " b". data must not be null.
		String[] bases = data.split(";");
		Map<String, String> datas = new HashMap<String, String>();
		for (String base : bases) {
			String[] baseI = base.split(":");
			// Pieces without a colon are dropped, a later duplicate name overwrites an earlier
			// one, and only the text between the first and second colon becomes the value.
			if (baseI.length > 1)
				datas.put(baseI[0], baseI[1]);
		}
		return datas;
	}

	/**
	 * 解析题库
	 * 
	 * @param topicStr
	 *            题目的XML内容
	 * @return 解析到的题目，失败时返回null
	 */
	public TopicInfo parserTopicStr(String topicStr) {
		// null is returned when no TopicInfo element exists or when anything throws, since the
		// catch takes every Exception.
		TopicInfo topicInfo = null;
		try {
			
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			
			// 将XML文件加载到输入流
			InputStream is = new ByteArrayInputStream(topicStr.getBytes());
			Document doc = db.parse(is);
			// 根据结点文件名来解析
			NodeList list = doc.getElementsByTagName("TopicInfo");
			if (list != null && list.getLength() > 0) {
				// Only the first TopicInfo is read; its attributes are copied as strings with no
				// conversion, and missing ones become empty strings.
				Element ele = (Element) list.item(0);
				topicInfo = new TopicInfo();
				topicInfo.setId(ele.getAttribute("Id"));
				topicInfo.setTitle(ele.getAttribute("Title"));
				topicInfo.setOptionRand(ele.getAttribute("OptionRand"));
				topicInfo.setScore(ele.getAttribute("Score"));
				topicInfo.setMaterial(ele.getAttribute("Material"));
				topicInfo.setTopicType(ele.getAttribute("TopicType"));
				topicInfo.setOptionCount(ele.getAttribute("OptionCount"));
				// Options are gathered from any depth under the topic, in document order; when
				// there are none, setTopics is never called.
				NodeList child = ele.getElementsByTagName("TopicOptionInfo");
				if (child != null && child.getLength() > 0) {
					List<TopicOptionInfo> topicOptionInfos = new ArrayList<TopicOptionInfo>();
					int length = child.getLength();
					for (int i = 0; i < length; i++) {
						Element el = (Element) child.item(i);
						TopicOptionInfo topicOptionInfo = new TopicOptionInfo();
						topicOptionInfo.setId(el.getAttribute("Id"));
						topicOptionInfo.setIndex(el.getAttribute("Index"));
						topicOptionInfo.setTitle(el.getAttribute("Title"));
						topicOptionInfo.setRight(el.getAttribute("Right"));
						topicOptionInfo.setMaterial(el.getAttribute("Material"));
						topicOptionInfo.setIsSelected(el
								.getAttribute("IsSelected"));
						topicOptionInfos.add(topicOptionInfo);
					}
					topicInfo.setTopics(topicOptionInfos);
				}

			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			topicInfo = null;
		}

		return topicInfo;
	}

	/**
	 * 解析舞台数据 Content.xml
	 * 
	 * @param packName
	 *            包的根目录
	 * @return 页面集合
	 * */
	public List<SavePageInfo> parserContent(String packName) {
		String path = packName + "/Content.xml";
		List<SavePageInfo> savePageInfos = null;
		try {
			// The pull parser walks the file once. Each START_TAG creates the object for that
			// element and fills it from attributes, and the matching END_TAG attaches it to its
			// parent and clears the variable. This follows the nesting that the end handlers
			// assume: SavePageInfo holds saveItemList, which holds Content and assetActionInfo,
			// and Content holds the drag and grid lists.
			XmlPullParser parser = Xml.newPullParser();
			FileInputStream in = new FileInputStream(new File(path));
			parser.setInput(in, "UTF-8");
			SavePageInfo info = null;
			// count numbers Text items across the whole file and is not reset per page: a first
			// page with Text, Image, Text and a second page with Text give textCount 0, 1 and 2.
			int count = 0;
			// Collects the items of the current page; it is replaced with a new list each time a
			// page closes.
			List<SaveItemList> saveitemLists = new ArrayList<SaveItemList>();
			SaveItemList saveItemList = null;
			AssetActionInfo assetActionInfo = null;
			TimeLineItemInfo timeLineItemInfo = null;
			List<TopicDragItemAnswerInfo> topicDragItemAnswerInfos = null;
			TopicDragItemAnswerInfo topicDragItemAnswerInfo = null;
			List<TopicDragItemInfo> topicDragItemInfos = null;
			TopicDragItemInfo topicDragItemInfo = null;
			TopicDragPoint questionPoint = null;
			TopicDragPoint answerPoint = null;
			List<ContentGridItem> contentGridItems = null;
			ContentGridItem contentGridItem = null;
			ContentGridItemImg contentGridItemImg = null;
			Content content = null;
			// The first event comes from getEventType, and each later one from next, until
			// END_DOCUMENT.
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equals("ArrayOfSavePageInfo")) {
						// This root must open before any SavePageInfo closes, because the page end
						// handler adds to savePageInfos without a null check.
						savePageInfos = new ArrayList<SavePageInfo>();
					} else if (name.equals("SavePageInfo")) {
						info = new SavePageInfo();
						info.setAutoNext(Boolean.valueOf(parser
								.getAttributeValue(null, "AutoNext")));
						info.setBackground(parser.getAttributeValue(null,
								"Background"));
						// Double.valueOf and Integer.valueOf need each of these attributes present
						// and numeric; a missing one yields null, and converting it throws a
						// runtime exception that none of the catch blocks below takes, so it
						// leaves the method.
						info.setHeight(Double.valueOf(parser.getAttributeValue(
								null, "Height")));
						info.setWidth(Double.valueOf(parser.getAttributeValue(
								null, "Width")));
						info.setPageId(parser
								.getAttributeValue(null, "PageId"));
						info.setStageSwitch(parser.getAttributeValue(null,
								"StageSwitch"));
						info.setVisable(Boolean.valueOf(parser
								.getAttributeValue(null, "IsVisable")));
					} else if (name.equals("saveItemList")) {
						saveItemList = new SaveItemList();
						saveItemList.setItemName(parser.getAttributeValue(null,
								"ItemName"));
						saveItemList.setItemId(parser.getAttributeValue(null,
								"ItemId"));
						saveItemList.setHeight(Double.valueOf(parser
								.getAttributeValue(null, "Height")));
						saveItemList.setWidth(Double.valueOf(parser
								.getAttributeValue(null, "Width")));
						saveItemList.setX(Double.valueOf(parser
								.getAttributeValue(null, "X")));
						saveItemList.setY(Double.valueOf(parser
								.getAttributeValue(null, "Y")));
						saveItemList.setzIndex(Integer.valueOf(parser
								.getAttributeValue(null, "ZIndex")));
						saveItemList.setAngle(Double.valueOf(parser
								.getAttributeValue(null, "Angle")));
						saveItemList.setScaleX(Double.valueOf(parser
								.getAttributeValue(null, "ScaleX")));
						saveItemList.setScaleY(Double.valueOf(parser
								.getAttributeValue(null, "ScaleY")));
						saveItemList.setSkewX(Double.valueOf(parser
								.getAttributeValue(null, "SkewX")));
						saveItemList.setSkewY(Double.valueOf(parser
								.getAttributeValue(null, "SkewY")));
						saveItemList.setLongText(Boolean.valueOf(parser
								.getAttributeValue(null, "IsLongText")));
						saveItemList.setShowDiv(Boolean.valueOf(parser
								.getAttributeValue(null, "IsShowDiv")));

						// An empty or absent IsDescPt counts as true, unlike the other flags,
						// which fall to false through Boolean.valueOf.
						String isDescpt = parser.getAttributeValue(null,
								"IsDescPt");
						if (StringUtil.isEmpty(isDescpt))
							saveItemList.setDescPt(true);
						else
							saveItemList.setDescPt(Boolean.valueOf(isDescpt));
						saveItemList.setTranslateX(Double.valueOf(parser
								.getAttributeValue(null, "TranslateX")));
						saveItemList.setTranslateY(Double.valueOf(parser
								.getAttributeValue(null, "TranslateY")));
						saveItemList.setFontFamily(parser.getAttributeValue(
								null, "FontFamily"));
						saveItemList.setFontSize(Integer.valueOf(parser
								.getAttributeValue(null, "FontSize")));
						saveItemList.setBold(Boolean.valueOf(parser
								.getAttributeValue(null, "Bold")));
						saveItemList.setItalic(Boolean.valueOf(parser
								.getAttributeValue(null, "Italic")));
						saveItemList.setAssetType(parser.getAttributeValue(null,
								"assetType"));
						// assetType must be present here, since equals is called on the value just
						// read.
						if (saveItemList.getAssetType().equals("Text")) {
							saveItemList.setTextCount(count);
							++count;
						}
						saveItemList.setAssetPath(parser.getAttributeValue(
								null, "AssetPath"));
						saveItemList.setThumbnails(parser.getAttributeValue(
								null, "Thumbnails"));
						saveItemList.setBackground(parser.getAttributeValue(
								null, "Background"));
						saveItemList.setForeground(parser.getAttributeValue(
								null, "Foreground"));
						saveItemList.setOpacity(Integer.valueOf(parser
								.getAttributeValue(null, "Opacity")));
						saveItemList.setScore(Double.valueOf(parser
								.getAttributeValue(null, "Score")));
					} else if (name.equals("Content")) {
						// Content keeps every attribute as a string, with no number conversion.
						content = new Content();
						content.setPoint1X(parser.getAttributeValue(null,
								"Point1X"));
						content.setPoint1Y(parser.getAttributeValue(null,
								"Point1Y"));
						content.setBackground(parser.getAttributeValue(null,
								"Background"));
						content.setForeground(parser.getAttributeValue(null,
								"Foreground"));
						content.setScore(parser
								.getAttributeValue(null, "Score"));
						content.setRowCount(parser.getAttributeValue(null,
								"RowCount"));
						content.setColumnCount(parser.getAttributeValue(null,
								"ColumnCount"));
						content.setBorderWidth(parser.getAttributeValue(null,
								"BorderWidth"));
					} else if (name.equals("topicDragItemAnswerList")) {
						topicDragItemAnswerInfos = new ArrayList<TopicDragItemAnswerInfo>();
					} else if (name.equals("TopicDragItemAnswerInfo")) {
						topicDragItemAnswerInfo = new TopicDragItemAnswerInfo();
						topicDragItemAnswerInfo.setId(parser.getAttributeValue(
								null, "Id"));
						topicDragItemAnswerInfo.setQuestionId(parser.getAttributeValue(null, "QuestionId"));
						topicDragItemAnswerInfo.setAnswerId(parser.getAttributeValue(null, "AnswerId"));
					} else if (name.equals("QuestionPoint")) {
						//加载题目坐标
						questionPoint = new TopicDragPoint();
					} else if (name.equals("X")) {
						// X and Y elements go to whichever point is open. Once QuestionPoint is
						// attached at its end tag, questionPoint is cleared, so coordinates under
						// a later AnswerPoint reach answerPoint. nextText leaves the parser on the
						// end tag of X, which the loop then steps past.
						if (questionPoint != null)
							questionPoint.setX(Double.valueOf(parser.nextText()));
						else if (answerPoint != null)
							answerPoint.setX(Double.valueOf(parser.nextText()));
					} else if (name.equals("Y")) {
						if (questionPoint != null)
							questionPoint.setY(Double.valueOf(parser.nextText()));
						else if (answerPoint != null)
							answerPoint.setY(Double.valueOf(parser.nextText()));
					} else if (name.equals("AnswerPoint")) {
						answerPoint = new TopicDragPoint();
					} else if (name.equals("topicDragItemList")) {
						topicDragItemInfos = new ArrayList<TopicDragItemInfo>();
					} else if (name.equals("TopicDragItemInfo")) {
						topicDragItemInfo = new TopicDragItemInfo();
						topicDragItemInfo.setId(parser.getAttributeValue(null,
								"Id"));
						topicDragItemInfo.setText(parser.getAttributeValue(
								null, "Text"));
					} else if (name.equals("List")) {
						//九宫格项目列表
						contentGridItems = new ArrayList<ContentGridItem>();
					} else if (name.equals("ContentGridItem")) {
						//九宫格中的单元格
						contentGridItem = new ContentGridItem();
						// Grid cell positions and spans use Integer.valueOf and so must be present
						// and numeric.
						contentGridItem.setRow(Integer.valueOf(parser
								.getAttributeValue(null, "Row")));
						contentGridItem.setColumn(Integer.valueOf(parser
								.getAttributeValue(null, "Column")));
						contentGridItem.setRowSpan(Integer.valueOf(parser
								.getAttributeValue(null, "RowSpan")));
						contentGridItem.setColumnSpan(Integer.valueOf(parser
								.getAttributeValue(null, "ColumnSpan")));
						contentGridItem.setContent(parser.getAttributeValue(
								null, "Content"));
					} else if (name.equals("Children")) {
						//单元格中的图片
						contentGridItemImg = new ContentGridItemImg();
						contentGridItemImg.setItemName(parser
								.getAttributeValue(null, "ItemName"));
						contentGridItemImg.setItemId(parser.getAttributeValue(
								null, "ItemId"));
						contentGridItemImg.setHeight(StringUtil.toDouble(parser
								.getAttributeValue(null, "Height")));
						contentGridItemImg.setWidth(StringUtil.toDouble(parser
								.getAttributeValue(null, "Width")));
						contentGridItemImg.setX(StringUtil.toDouble(parser
								.getAttributeValue(null, "X")));
						contentGridItemImg.setY(StringUtil.toDouble(parser
								.getAttributeValue(null, "Y")));
						contentGridItemImg.setzIndex(StringUtil.toInt(parser
								.getAttributeValue(null, "ZIndex")));
						contentGridItemImg.setAngle(StringUtil.toDouble(parser
								.getAttributeValue(null, "Angle")));
						contentGridItemImg.setScaleX(StringUtil.toDouble(parser
								.getAttributeValue(null, "ScaleX")));
						contentGridItemImg.setScaleY(StringUtil.toDouble(parser
								.getAttributeValue(null, "ScaleY")));
						contentGridItemImg.setSkewX(StringUtil.toDouble(parser
								.getAttributeValue(null, "SkewX")));
						contentGridItemImg.setSkewY(StringUtil.toDouble(parser
								.getAttributeValue(null, "SkewY")));
						contentGridItemImg
								.setTranslateX(StringUtil.toDouble(parser
										.getAttributeValue(null, "TranslateX")));
						contentGridItemImg
								.setTranslateY(StringUtil.toDouble(parser
										.getAttributeValue(null, "TranslateY")));
						contentGridItemImg.setFontFamily(parser
								.getAttributeValue(null, "FontFamily"));
						contentGridItemImg.setFontSize(StringUtil.toInt(parser
								.getAttributeValue(null, "FontSize")));
						contentGridItemImg.setBold(Boolean.valueOf(parser
								.getAttributeValue(null, "Bold")));
						contentGridItemImg.setItalic(Boolean.valueOf(parser
								.getAttributeValue(null, "Italic")));
						contentGridItemImg.setAssetType(parser
								.getAttributeValue(null, "assetType"));
						contentGridItemImg.setAssetPath(parser
								.getAttributeValue(null, "AssetPath"));
						contentGridItemImg.setThumbnails(parser
								.getAttributeValue(null, "Thumbnails"));
						contentGridItemImg.setBackground(parser
								.getAttributeValue(null, "Background"));
						contentGridItemImg.setForeground(parser
								.getAttributeValue(null, "Foreground"));
						contentGridItemImg.setOpacity(StringUtil.toInt(parser
								.getAttributeValue(null, "Opacity")));
						contentGridItemImg.setScore(StringUtil.toDouble(parser
								.getAttributeValue(null, "Score")));
					} else if (name.equals("Text")) {
						//Content 的文本内容
						if (content != null)
							content.setText(parser.nextText());
					} else if (name.equals("assetActionInfo")) {
						assetActionInfo = new AssetActionInfo();
						assetActionInfo.setAssetAction(parser
								.getAttributeValue(null, "AssetAction"));
						assetActionInfo.setAssetEvent(parser
								.getAttributeValue(null, "AssetEvent"));
						assetActionInfo.setTime(parser.getAttributeValue(null,
								"Time"));
						assetActionInfo.setAssetName(parser.getAttributeValue(
								null, "AssetName"));
					} else if (name.equals("timeLineItemInfo")) {
						// The helper reads the element's children itself and stops on its end tag,
						// so the loop continues with the event after that tag.
						timeLineItemInfo = parseTimeLineItemInfo(parser);
					} else if (name.equals("AssResInfo")) {
						// An AssResInfo must occur while a Content is open, since the helper
						// appends straight to content's resource list.
						parseAssResInfo(parser, content);
					}
					break;
				case XmlPullParser.END_TAG:
					String name2 = parser.getName();
					// End tags are where finished objects move into their parents; each link is
					// made only when both the child and its parent object are open.
					if(name2.equals("QuestionPoint")) {
						if(questionPoint != null && topicDragItemAnswerInfo != null) {
							topicDragItemAnswerInfo.setQuestionPoint(questionPoint);
							questionPoint = null;
						}
					} else if(name2.equals("AnswerPoint")) {
						if(answerPoint != null && topicDragItemAnswerInfo != null) {
							topicDragItemAnswerInfo.setAnswerPoint(answerPoint);
							answerPoint = null;
						}
					} else if(name2.equals("TopicDragItemAnswerInfo")) {
						if(topicDragItemAnswerInfos != null && topicDragItemAnswerInfo != null) {
							topicDragItemAnswerInfos.add(topicDragItemAnswerInfo);
							topicDragItemAnswerInfo = null;
						}
					} else if(name2.equals("TopicDragItemInfo")) {
						if(topicDragItemInfo != null && topicDragItemInfos != null) {
							topicDragItemInfos.add(topicDragItemInfo);
							topicDragItemInfo = null;
						}
					} else if (name2.equals("Children")) {
						if (contentGridItemImg != null
								&& contentGridItem != null) {
							contentGridItem.setContentGridItemImg(contentGridItemImg);
							contentGridItemImg = null;
						}
					} else if (name2.equals("ContentGridItem")) {
						if (contentGridItem != null && contentGridItems != null) {
							contentGridItems.add(contentGridItem);
							contentGridItem = null;
						}
					} else if (name2.equals("Content")) {
						// Each collected list is attached and then replaced with a new one, so the
						// next Content does not share lists with this one.
						if (content != null) {
							if (topicDragItemAnswerInfos != null) {
								content.setTopicDragItemAnswerInfos(topicDragItemAnswerInfos);
								topicDragItemAnswerInfos = new ArrayList<TopicDragItemAnswerInfo>();
							}
							if (topicDragItemInfos != null) {
								content.setTopicDragItemInfos(topicDragItemInfos);
								topicDragItemInfos = new ArrayList<TopicDragItemInfo>();
							}
							if (contentGridItems != null) {
								content.setContentGridItems(contentGridItems);
								contentGridItems = new ArrayList<ContentGridItem>();
							}
							// The content is handed to the current item and cleared only when an
							// item is open.
							if (saveItemList != null) {
								saveItemList.setContent(content);
								content = null;
							}
						}
					} else if (name2.equals("assetActionInfo")) {
						if (assetActionInfo != null && saveItemList != null) {
							saveItemList.setAssetActionInfo(assetActionInfo);
							assetActionInfo = null;
						}
					} else if (name2.equals("timeLineItemInfo")) {
						if (timeLineItemInfo != null && saveItemList != null) {
							saveItemList.setTimeLineItemInfo(timeLineItemInfo);
							timeLineItemInfo = null;
						}
					} else if (name2.equals("saveItemList")) {
						if (saveItemList != null) {
							saveitemLists.add(saveItemList);
							saveItemList = null;
						}
					} else if (name2.equals("SavePageInfo")) {
						// When a page closes, the items gathered since the previous page go onto
						// it and a new list begins.
						if (saveitemLists != null && info != null) {
							info.setSaveItemList(saveitemLists);
							savePageInfos.add(info);

							saveitemLists = new ArrayList<SaveItemList>();
							info = null;
						}
					}
					break;
				default:
					break;
				}
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			savePageInfos = null;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			savePageInfos = null;
		} catch (IOException e) {
			e.printStackTrace();
			savePageInfos = null;
		}
		// null after a missing file or a caught parse or IO failure, and also when the file has
		// neither an ArrayOfSavePageInfo element nor any page.
		return savePageInfos;
	}

	/**
	 * 解析时间轴
	 * 
	 * @param parser
	 *            读取进来的内容
	 * @return 解析到的单个时间事件
	 * */
	private TimeLineItemInfo parseTimeLineItemInfo(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Called with the parser on the timeLineItemInfo start tag; it reads the text of known
		// child elements until that element's end tag and leaves the parser on it. All values stay
		// strings, and unknown children are passed over.
		TimeLineItemInfo timeLineItemInfo = new TimeLineItemInfo();
		for (int eventType = parser.next(); true; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("IsVisible")) {
					timeLineItemInfo.setIsVisible(parser.nextText());
				} else if (name.equals("IsLock")) {
					timeLineItemInfo.setIsLock(parser.nextText());
				} else if (name.equals("TimeLength")) {
					timeLineItemInfo.setTimeLength(parser.nextText());
				} else if (name.equals("Name")) {
					timeLineItemInfo.setName(parser.nextText());
				} else if (name.equals("IsChecked")) {
					timeLineItemInfo.setIsChecked(parser.nextText());
				} else if (name.equals("Index")) {
					timeLineItemInfo.setIndex(parser.nextText());
				} else if (name.equals("Id")) {
					timeLineItemInfo.setId(parser.nextText());
				} else if (name.equals("assetType")) {
					timeLineItemInfo.setAssetType(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG && parser.getName()
					.equals("timeLineItemInfo")) {
				break;
			}
		}
		return timeLineItemInfo;
	}

	/**
	 * 解析资源信息 AssResInfo，并加入到 content 的资源列表中
	 * 
	 * @param parser
	 *            读取进来的内容
	 * @param content
	 *            Content对象
	 * */
	private void parseAssResInfo(XmlPullParser parser, Content content)
			throws XmlPullParserException, IOException {
		// Works like parseTimeLineItemInfo but stops on the AssResInfo end tag; the finished
		// object is appended to content's list, so content must not be null.
		AssResInfo assResInfo = new AssResInfo();
		for (int eventType = parser.next(); true; eventType = parser.next()) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("ArId")) {
					assResInfo.setArId(parser.nextText());
				} else if (name.equals("AssetPath")) {
					assResInfo.setAssetPath(parser.nextText());
				} else if (name.equals("AssetName")) {
					assResInfo.setAssetName(parser.nextText());
				} else if (name.equals("Index")) {
					assResInfo.setIndex(parser.nextText());
				} else if (name.equals("IsChecked")) {
					assResInfo.setIsChecked(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG && parser.getName()
					.equals("AssResInfo")) {
				break;
			}
		}
		content.getAssResList().add(assResInfo);
	}

	/**
	 * 解析Index
	 * 
	 * @param str
	 *            读取的内容
	 * @return 解析到的索引（文件列表和Key），失败时返回null
	 * */
	public Index parseIndex(String str) {
		try {
			// The string is trimmed before parsing because an XML declaration must be the very
			// first thing in a document, and leading whitespace would make the parse fail.
			DocumentBuilder db = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			// 将XML文件加载到输入流
			Document doc = db.parse(new ByteArrayInputStream(str.trim()
					.getBytes()));

			// Both lists hold matching elements at any depth, in document order.
			NodeList list = doc.getElementsByTagName("File");
			NodeList no = doc.getElementsByTagName("Key");
			Index index = new Index();
			List<IndexFile> nodeList = new ArrayList<IndexFile>();
			// With no File elements the Index gets an empty file list.
			for (int i = 0; i < list.getLength(); i++) {
				Element ele = (Element) list.item(i);

				String value = ele.getAttribute("value");
				String len = ele.getAttribute("length");
				IndexFile node = new IndexFile();
				node.setName(value);
				// length must be a decimal integer; an empty or missing attribute makes parseInt
				// throw NumberFormatException, which is not among the caught exceptions.
				node.setLength(Integer.parseInt(len));
				nodeList.add(node);
			}

			// Only the first Key element is used; with none, item(0) is null and getAttribute
			// throws, which is also not caught here.
			String value = ((Element) no.item(0)).getAttribute("value");

			index.setFiles(nodeList);
			index.setKey(value);
			return index;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a caught parser or IO exception.
		return null;
	}
}
