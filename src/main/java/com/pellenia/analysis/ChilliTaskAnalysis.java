/*
 * Builds a list of ChilliTask objects from SAX events for a task XML document. startElement opens
 * a new task on each task element and a new TaskDetail, bound to the current task, on each
 * taskdetailitem. endElement copies the trimmed text in buf into the open task or detail and
 * appends finished objects to their lists. The detail field also acts as a mode flag: while it is
 * non-null, a name element belongs to the detail rather than the task.
 */
package com.pellenia.analysis;

import com.pellenia.bean.ChilliTask;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChilliTaskAnalysis extends BaseHandler {
	
	/**
	 * Filled in document order; read it once parsing has ended.
	 */
	public ArrayList<ChilliTask> tasks = new ArrayList<ChilliTask>(); 
	
	public ChilliTask task;
	public ChilliTask.TaskDetail detail;
	
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if(localName.equalsIgnoreCase("task")){
			task = new ChilliTask();
		}else if(localName.equalsIgnoreCase("taskdetailitem")){
			// Creating the inner class needs an open task, so a taskdetailitem must come after a
			// task start tag.
			detail = task.new TaskDetail();
		}
		
		super.startElement(namespaceURI, localName, qName, atts);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		
		// Example: a name inside a taskdetailitem goes to detail.name, while a name before the
		// first item or after the taskdetail close goes to task.name.
		if(localName.equalsIgnoreCase("name")){
			if(detail==null) {
				task.name = buf.toString().trim();
			}else {
				detail.name = buf.toString().trim();
			}
		}else if(localName.equalsIgnoreCase("type")){
			task.type = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("residuenumber")){
			task.residueNumber = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("description")){
			detail.description  =  buf.toString().trim();
		}else if(localName.equalsIgnoreCase("totalnumber")){
			detail.totalNumber = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("usenumber")){
			detail.useNumber = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("isavailable")){
			detail.isAvailable = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("event")){
			detail.event = (buf.toString().trim());
		}else if(localName.equalsIgnoreCase("taskdetail")){
			// Clearing detail ends the detail section so later name elements go back to the task;
			// the last item was already added when its own taskdetailitem closed.
			detail = null;
		}else if(localName.equalsIgnoreCase("syncresult")){
			task.syncResult = parseInt(buf.toString().trim());
		}else if(localName.equalsIgnoreCase("syncresultdesc")){
			task.syncresultdesc = (buf.toString().trim());
		}else if(localName.equalsIgnoreCase("task")){
			// A task joins tasks only at its end tag, after all its details have been added.
			tasks.add(task);
		}else if(localName.equalsIgnoreCase("taskdetailitem")){
			// Each detail is added to its own task when its taskdetailitem closes.
			task.details.add(detail);
		}
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
}
