package com.renvifen.sdk.exam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The paper file of the exam engine stand-in: an XML file whose fields are those the engine fills
 * into CObj, so a run can write its own paper. The head's infos are the paper name (index 0),
 * subject, teacher, answer time, total score and final score (5). For example:
 *
 * <pre>
 * &lt;paper&gt;
 *   &lt;head&gt;&lt;info index="0"&gt;Unit 1&lt;/info&gt;&lt;info index="4"&gt;10&lt;/info&gt;&lt;/head&gt;
 *   &lt;question type="2" id="1" sortId="1" groupId="0" filePath="" pic=""&gt;
 *     &lt;text&gt;Pick the verb.&lt;/text&gt;
 *     &lt;note/&gt;
 *     &lt;accessory time="0" path="a.mp3"/&gt;
 *     &lt;option x="0" y="0"&gt;run&lt;/option&gt;
 *     &lt;option x="0" y="0"&gt;red&lt;/option&gt;
 *     &lt;answer grade="10"&gt;&lt;text&gt;run&lt;/text&gt;&lt;/answer&gt;
 *     &lt;stuAnswer score="10"&gt;run&lt;/stuAnswer&gt;
 *   &lt;/question&gt;
 * &lt;/paper&gt;
 * </pre>
 *
 * An option or an answer may hold accessory elements too; stuAnswer elements are the student's
 * answers as scored, which saving a paper writes.
 */
final class ExamPaperFile {

    private final Document document;

    private ExamPaperFile(Document document) {
        this.document = document;
    }

    static ExamPaperFile load(String path) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setExpandEntityReferences(false);
            return new ExamPaperFile(f.newDocumentBuilder().parse(new File(path)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    boolean save(String path) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(document), new StreamResult(new File(path)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    List<Element> questions() {
        return children(document.getDocumentElement(), "question");
    }

    String headInfo(int index) {
        Element info = info(index, false);
        return info == null ? "" : info.getTextContent();
    }

    void setHeadInfo(int index, String text) {
        info(index, true).setTextContent(text);
    }

    private Element info(int index, boolean create) {
        Element root = document.getDocumentElement();
        List<Element> heads = children(root, "head");
        Element head;
        if (heads.isEmpty()) {
            if (!create) {
                return null;
            }
            head = document.createElement("head");
            root.insertBefore(head, root.getFirstChild());
        } else {
            head = heads.get(0);
        }
        for (Element info : children(head, "info")) {
            if (String.valueOf(index).equals(info.getAttribute("index"))) {
                return info;
            }
        }
        if (!create) {
            return null;
        }
        Element info = document.createElement("info");
        info.setAttribute("index", String.valueOf(index));
        head.appendChild(info);
        return info;
    }

    /** Fills obj with the question's fields. */
    static void fill(Element q, CObj obj) {
        obj.setM_nType(intAttr(q, "type"));
        obj.setM_nID(intAttr(q, "id"));
        obj.setM_nSortID(intAttr(q, "sortId"));
        obj.setM_nGroupID(intAttr(q, "groupId"));
        obj.setM_csFilePath(q.getAttribute("filePath"));
        obj.setM_csPic(q.getAttribute("pic"));
        obj.setM_csText(childText(q, "text"));
        obj.setM_csNote(childText(q, "note"));
        obj.setM_verAccessory(accessories(q));
        Vector<COption> options = new Vector<COption>();
        for (Element o : children(q, "option")) {
            COption option = new COption();
            option.setM_csText(ownText(o));
            option.setM_csAccessory(accessories(o));
            option.setM_fx(doubleAttr(o, "x"));
            option.setM_fy(doubleAttr(o, "y"));
            options.add(option);
        }
        obj.setM_verOption(options);
        Vector<CAnswer> answers = new Vector<CAnswer>();
        for (Element a : children(q, "answer")) {
            CAnswer answer = new CAnswer();
            Vector<String> texts = new Vector<String>();
            for (Element t : children(a, "text")) {
                texts.add(t.getTextContent());
            }
            answer.setM_csText(texts);
            answer.setM_shGrade(doubleAttr(a, "grade"));
            answer.setM_Accessory(accessories(a));
            answers.add(answer);
        }
        obj.setM_verAnswer(answers);
        Vector<CStudentAnser> stuAnswers = new Vector<CStudentAnser>();
        for (Element s : children(q, "stuAnswer")) {
            CStudentAnser stuAnswer = new CStudentAnser();
            stuAnswer.setM_csText(s.getTextContent());
            stuAnswer.setM_nScore(doubleAttr(s, "score"));
            stuAnswers.add(stuAnswer);
        }
        obj.setM_verStuAnswer(stuAnswers);
    }

    private static Vector<CAccessory> accessories(Element parent) {
        Vector<CAccessory> list = new Vector<CAccessory>();
        for (Element e : children(parent, "accessory")) {
            CAccessory accessory = new CAccessory();
            accessory.setM_nTime(intAttr(e, "time"));
            accessory.setM_csPath(e.getAttribute("path"));
            list.add(accessory);
        }
        return list;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static String childText(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? "" : list.get(0).getTextContent();
    }

    /** The element's own text, without that of its accessory children. */
    private static String ownText(Element e) {
        StringBuilder sb = new StringBuilder();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.TEXT_NODE) {
                sb.append(nodes.item(i).getNodeValue());
            }
        }
        return sb.toString().trim();
    }

    static int intAttr(Element e, String name) {
        String v = e.getAttribute(name);
        return v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    static double doubleAttr(Element e, String name) {
        String v = e.getAttribute(name);
        return v.isEmpty() ? 0 : Double.parseDouble(v.trim());
    }
}
