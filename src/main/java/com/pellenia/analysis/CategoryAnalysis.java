/*
 * Builds a Category tree from category XML delivered through SAX callbacks. startElement creates
 * Category or ContentInfo objects and sets flags for being inside children, categoryList,
 * contentList or content. endElement writes the trimmed buf text into the object those flags and
 * the stacks select. At a category or content end tag, endElement moves the finished object into
 * its parent's list. The root category gets its own fields plus its childrens, categoryList and
 * contentList, and a child category can hold list categories and contents of its own. Objects stay
 * on stacks while open, so each field tag must arrive between its owner's start and end tags.
 */
package com.pellenia.analysis;

import android.text.TextUtils;

import com.pellenia.base.Constant;
import com.pellenia.bean.Category;
import com.pellenia.bean.ContentInfo;
import com.pellenia.util.CommonUtils;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CategoryAnalysis extends BaseHandler {
	/**
	 * Parse result and root of the tree; fields read outside children and categoryList land
	 * directly on it, and endDocument does not reset it.
	 */
	public Category category = new Category();
	/**
	 * Contents opened inside children; the top entry receives content fields until its content end
	 * pops it into the current child category.
	 */
	private Stack<ContentInfo> childContentStack = new Stack<ContentInfo>();
	/**
	 * Content being filled outside children; each content start replaces it with a new object, so
	 * a content already added to the root's contentList is not overwritten.
	 */
	private ContentInfo contentInfo = null;
	/**
	 * Categories opened while a categoryList is open, whether under the root or under a child
	 * category.
	 */
	private Stack<Category> categoryListStack = new Stack<Category>();
	/**
	 * Categories opened directly inside children and outside any categoryList; the top one also
	 * owns nested list categories and contents until it is popped.
	 */
	private Stack<Category> childStack = new Stack<Category>();
	private boolean isSAXChildrenNode = false;
	private boolean isSAXContentListNode = false;
	private boolean isSAXCategoryListNode = false;
	private boolean isSAXContentNode = false;
	/**
	 * Counts open categoryList and contentList elements together; a list flag is cleared only when
	 * this count falls back to zero. Example: categoryList start gives 1, contentList start 2,
	 * contentList end 1 (contentList flag stays set), categoryList end 0 and clears the
	 * categoryList flag.
	 */
	private int listIndex = 0;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		// Drops any objects left on the stacks by unmatched tags; category keeps the parsed tree
		// after the document ends.
		categoryListStack.removeAllElements();
		childStack.removeAllElements();
		childContentStack.removeAllElements();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("category")) {
			// Where a new category goes depends on the flags: inside categoryList it goes on
			// categoryListStack, and inside children but outside a list it goes on childStack.
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = new Category();
					categoryListStack.push(category);
				} else {
					Category category = new Category();
					childStack.push(category);
				}

			} else {
				// A category outside both children and categoryList pushes nothing, because its
				// field tags fill the root category itself.
				if (isSAXCategoryListNode) {
					Category category = new Category();
					categoryListStack.push(category);
				}
			}
		} else if (localName.equalsIgnoreCase("children")) {
			// Only a flag, not a depth count: an inner children end clears it even if an outer
			// children element is still open.
			isSAXChildrenNode = true;
		} else if (localName.equalsIgnoreCase("content")) {
			// The content flag stays set until the content end, and iconPath uses it to tell a
			// content icon from a category icon.
			isSAXContentNode = true;
			// Inside children the content is stacked so it can later be attached to the open child
			// category; elsewhere it is kept in the single contentInfo field.
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = new ContentInfo();
				childContentStack.push(contentInfo);
			} else {
				contentInfo = new ContentInfo();
			}
		} else if (localName.equalsIgnoreCase("categoryList")) {
			isSAXCategoryListNode = true;
			// Shares listIndex with contentList.
			listIndex++;
		} else if (localName.equalsIgnoreCase("contentList")) {
			isSAXContentListNode = true;
			listIndex++;
		}

		// Called last, after this handler has made its own objects for the element.
		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		// Every category field tag below follows the same order. An open categoryList writes to
		// the top of categoryListStack; otherwise, inside children, to the top of childStack;
		// otherwise to the root. Each peek needs a matching category start, or Stack throws
		// EmptyStackException. An iconPath inside a content of a contentList goes to that content.
		if (localName.equalsIgnoreCase("categoryID")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categoryID = buf.toString().trim();
				} else {
					// Trace output to standard out only; it does not affect what is stored.
					System.out.println("Start_categoryID:" +  buf.toString().trim());
					Category category = childStack.peek();
					category.categoryID = buf.toString().trim();
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categoryID = buf.toString().trim();
				} else {
					// Root case: no list or children is open, so the value belongs to the category
					// being parsed itself.
					this.category.categoryID = buf.toString().trim();
				}
			}
		} else if (localName.equalsIgnoreCase("categorySyncType")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					// Numeric fields go through the base handler's parseInt on the trimmed text.
					category.categorySyncType = parseInt(buf.toString().trim());
				} else {
					Category category = childStack.peek();
					category.categorySyncType = parseInt(buf.toString().trim());
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categorySyncType = parseInt(buf.toString().trim());
				} else {
					this.category.categorySyncType = parseInt(buf.toString()
							.trim());
				}
			}
		} else if (localName.equalsIgnoreCase("categoryName")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categoryName = buf.toString().trim();
				} else {
					Category category = childStack.peek();
					category.categoryName = buf.toString().trim();
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categoryName = buf.toString().trim();
				} else {
					this.category.categoryName = buf.toString().trim();
				}
			}
		} else if (localName.equalsIgnoreCase("isLeaf")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.isLeaf = buf.toString().trim();
				} else {
					Category category = childStack.peek();
					category.isLeaf = buf.toString().trim();
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.isLeaf = buf.toString().trim();
				} else {
					this.category.isLeaf = buf.toString().trim();
				}
			}
		} else if (localName.equalsIgnoreCase("iconPath")) {
			if (isSAXChildrenNode) {
				// A categoryList entry gets the icon unless a content inside a contentList is
				// open. Example: categoryList > category > iconPath fills the list entry, while
				// contentList > content > iconPath fills the content.
				if (isSAXCategoryListNode && !(isSAXContentListNode && isSAXContentNode)) {
					Category category = categoryListStack.peek();
					category.iconPath = buf.toString().trim();
				} else if (isSAXContentListNode) {
					ContentInfo contentInfo = childContentStack.peek();
					contentInfo.iconPath = buf.toString().trim();
				} else {
					// Neither list applies, so the icon belongs to the current child category.
					Category category = childStack.peek();
					category.iconPath = buf.toString().trim();
				}

			} else {
				if (isSAXCategoryListNode && !(isSAXContentListNode && isSAXContentNode)) {
					Category category = categoryListStack.peek();
					category.iconPath = buf.toString().trim();
				} else if (isSAXContentListNode) {
					// Outside children, the content icon goes to contentInfo, which is null if no
					// content start has been seen yet.
					contentInfo.iconPath = buf.toString().trim();
				} else {
					// Outside all lists and children the icon belongs to the root category.
					this.category.iconPath = buf.toString().trim();
				}
			}
		} else if (localName.equalsIgnoreCase("categoryShowType")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categoryShowType = parseInt(buf.toString().trim());
				} else {
					Category category = childStack.peek();
					category.categoryShowType = parseInt(buf.toString().trim());
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categoryShowType = parseInt(buf.toString().trim());
				} else {
					this.category.categoryShowType = parseInt(buf.toString()
							.trim());
				}
			}
		} else if (localName.equalsIgnoreCase("contentShowType")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.contentShowType = parseInt(buf.toString().trim());
				} else {
					Category category = childStack.peek();
					category.contentShowType = parseInt(buf.toString().trim());
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.contentShowType = parseInt(buf.toString().trim());
				} else {
					this.category.contentShowType = parseInt(buf.toString()
							.trim());
				}
			}
		} else if (localName.equalsIgnoreCase("categoryDesc")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categoryDesc = buf.toString().trim();							
				} else {
					Category category = childStack.peek();
					category.categoryDesc = buf.toString().trim();
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.categoryDesc = buf.toString().trim();
				} else {
					this.category.categoryDesc = buf.toString().trim();
				}
			}
		} else if (localName.equalsIgnoreCase("updateTime")) {
			// Trace output only.
			System.out.println("updateTime:" + buf.toString().trim());
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();					
					category.updateTime = buf.toString().trim();							
				} else {
					Category category = childStack.peek();
					category.updateTime = buf.toString().trim();
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.updateTime = buf.toString().trim();
				} else {
					this.category.updateTime = buf.toString().trim();
				}
			}
		} else if (localName.equalsIgnoreCase("contentTotalCount")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.contentTotalCount = parseInt(buf.toString().trim());							
				} else {
					Category category = childStack.peek();
					category.contentTotalCount = parseInt(buf.toString()
							.trim());
				}
			} else {
				if (isSAXCategoryListNode) {
					Category category = categoryListStack.peek();
					category.contentTotalCount = parseInt(buf.toString().trim());
				} else {
					this.category.contentTotalCount = parseInt(buf.toString()
							.trim());
				}
			}
		} else if (localName.equalsIgnoreCase("category")) {
			if (isSAXChildrenNode) {
				if (isSAXCategoryListNode) {
					// a category list entry inside children belongs to the current child category
					Category childCategory = childStack.peek();
					// The list entry is popped, but the child category is only peeked, because it
					// stays open for further fields and its own end tag.
					Category childCategoryInfo = categoryListStack.pop();
					childCategory.categoryList.add(childCategoryInfo);
				} else {
					// A finished child category leaves childStack and joins the root's childrens
					// list.
					Category childCategory = childStack.pop();
					System.out.println("End_categoryID:" + childCategory.categoryID);
					this.category.childrens.add(childCategory);
				}

			} else {
				if (isSAXCategoryListNode) {
					// A top-level list entry is attached to the root's categoryList.
					Category childCategoryInfo = categoryListStack.pop();
					System.out.println("End_categoryID:" + childCategoryInfo.categoryID);
					this.category.categoryList.add(childCategoryInfo);
				}
			}
		} else if (localName.equalsIgnoreCase("categoryList")) {
			// Counter shared with contentList.
			listIndex--;
			if (listIndex == 0)
				isSAXCategoryListNode = false;
		} else if (localName.equalsIgnoreCase("contentList")) {
			listIndex--;
			if (listIndex == 0)
				isSAXContentListNode = false;
		} else if (localName.equalsIgnoreCase("children")) {
			// Leaving children sends later fields and categories back to the root-level targets.
			isSAXChildrenNode = false;
		} else if (localName.equalsIgnoreCase("contentCode")) {
			// Every content field below follows one rule: inside children it goes to the top of
			// childContentStack, which needs a matching content start; otherwise it goes to
			// contentInfo.
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.contentCode = buf.toString().trim();
			} else {
				this.contentInfo.contentCode = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("contentName")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.contentName = buf.toString().trim();
			} else {
				this.contentInfo.contentName = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("giftFlag")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.giftFlag = parseInt(buf.toString().trim());
			} else {
				this.contentInfo.giftFlag = parseInt(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("avgMark")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.avgMark = parseInt(buf.toString().trim());
			} else {
				this.contentInfo.avgMark = parseInt(buf.toString().trim());
			}
		} else if (localName.equalsIgnoreCase("spID")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.spID = buf.toString().trim();
			} else {
				this.contentInfo.spID = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("spName")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.spName = buf.toString().trim();
			} else {
				this.contentInfo.spName = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("defaultCashPrice")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.defaultCashPrice = buf.toString().trim();
			} else {
				this.contentInfo.defaultCashPrice = buf.toString().trim();

			}
		} else if (localName.equalsIgnoreCase("sellCashPrice")) {
			// An empty sell price, the text null or 0 is stored as Free; any other value is kept
			// as sent.
			String sellPrice = buf.toString().trim();
			if (TextUtils.isEmpty(sellPrice)
					|| "null".equalsIgnoreCase(sellPrice)
					|| "0".equalsIgnoreCase(sellPrice)){
				sellPrice = "Free";
			}
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.sellCashPrice = sellPrice;
			} else {
				this.contentInfo.sellCashPrice = sellPrice;
			}
		} else if (localName.equalsIgnoreCase("vipCashPrice")) {
			
			// The VIP price differs from the sell price: empty or null becomes an empty string,
			// and only 0 or $0 becomes Free.
			String vipPrice = buf.toString().trim();
			if (TextUtils.isEmpty(vipPrice)
					|| "null".equalsIgnoreCase(vipPrice)){
				vipPrice = "";
			}else if("0".equalsIgnoreCase(vipPrice)|| "$0".equalsIgnoreCase(vipPrice)){
				vipPrice = "Free";
			}
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.vipCashPrice = vipPrice;
			} else {
				this.contentInfo.vipCashPrice = vipPrice;
			}
		} else if (localName.equalsIgnoreCase("sdkAppFlag")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.sdkAppFlag = buf.toString().trim();
			} else {
				this.contentInfo.sdkAppFlag = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("shellAppFlag")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.shellAppFlag = buf.toString().trim();
			} else {
				this.contentInfo.shellAppFlag = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("commentCount")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.commentCount = parseInt(buf.toString().trim());
			} else {
				this.contentInfo.commentCount = parseInt(buf.toString()
						.trim());
			}
		} else if (localName.equalsIgnoreCase("glaringIconPath")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.glaringIconPath = buf.toString().trim();
			} else {
				this.contentInfo.glaringIconPath = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("typeID")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.typeID = buf.toString().trim();
			} else {
				this.contentInfo.typeID = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("typeName")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.typeName = buf.toString().trim();
			} else {
				this.contentInfo.typeName = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("subTypeID")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.subTypeID = buf.toString().trim();
			} else {
				this.contentInfo.subTypeID = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("subTypeName")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.subTypeName = buf.toString().trim();
			} else {
				this.contentInfo.subTypeName = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("downloadCount")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.downloadCount = parseInt(buf.toString().trim());
			} else {
				this.contentInfo.downloadCount = parseInt(buf.toString()
						.trim());
			}
		} else if (localName.equalsIgnoreCase("fileSize")) {
			// An empty size counts as 0. Any other non-numeric text also counts as 0.
			String size = buf.toString().trim();
			if (TextUtils.isEmpty(size))
				size = "0";
			double mm;
			try {
				// Kilobytes in the text become megabytes. Example: size 2048 gives mm = 2.0, which
				// is then passed to CommonUtils.decimalFormat.
				mm = (Double.valueOf(size)) / 1024;
			} catch (NumberFormatException e) {
				mm = 0;
			}
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				// For the four listed project names the size suffix is MB; for any other project
				// it is M.
				if ("GS_Market_Mobilink_hosting".equals(Constant.getProject()) 
						|| "GS_Market_Cmpak_hosting".equals(Constant.getProject())
						|| "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
						|| "GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
					contentInfo.fileSize = CommonUtils
							.decimalFormat(mm) + "MB";
				}else{
					contentInfo.fileSize = CommonUtils
						.decimalFormat(mm) + "M";
				}
				
			} else {
				// Same suffix choice as in the children branch above.
				if ("GS_Market_Mobilink_hosting".equals(Constant.getProject()) 
					|| "GS_Market_Cmpak_hosting".equals(Constant.getProject())
					|| "GS_MTN_SouthAfrica_hosting".equals(Constant.getProject())
					|| "GS_MTN_Nigeria_hosting".equals(Constant.getProject())) {
					this.contentInfo.fileSize = CommonUtils
							.decimalFormat(mm) + "MB";
				}else{
					this.contentInfo.fileSize = CommonUtils
							.decimalFormat(mm) + "M";
				}
			}
		} else if (localName.equalsIgnoreCase("version")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.version = buf.toString().trim();
			} else {
				this.contentInfo.version = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("packageName")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.packageName = buf.toString().trim();
			} else {
				this.contentInfo.packageName = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("supportTerminals")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.supportTerminals = buf.toString().trim();
			} else {
				this.contentInfo.supportTerminals = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("adLinkType")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.adLinkType = buf.toString().trim();
			} else {
				this.contentInfo.adLinkType = buf.toString()
						.trim();
			}
		} else if (localName.equalsIgnoreCase("adLinkValue")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.adLinkValue = buf.toString().trim();
			} else {
				this.contentInfo.adLinkValue = buf.toString().trim();
			}
		} else if (localName.equalsIgnoreCase("briefDesc")) {
			if (isSAXChildrenNode) {
				ContentInfo contentInfo = childContentStack.peek();
				contentInfo.briefDesc = buf.toString().trim();
			} else {
				this.contentInfo.briefDesc = buf.toString()
						.trim();
			}
		}else if (localName.equalsIgnoreCase("content")) {
			// Clearing the flag lets a later iconPath inside the same categoryList go to the
			// category again.
			isSAXContentNode = false;
			if (isSAXChildrenNode) {
				// Inside children the content joins the open child category, so a child category
				// must be open on childStack, or peek throws.
				Category category = childStack.peek();
				ContentInfo childContentInfo = childContentStack.pop();
				category.contentList.add(childContentInfo);
			} else {
				// Outside children the current contentInfo is appended to the root's contentList.
				this.category.contentList.add(contentInfo);
			}
		}
		// Runs after buf has been read for this element.
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
}
