/*
 * Group node of the content tree: it parses completion counters from JSON, derives a percentage
 * from them and keeps its children in a map keyed by content id. The nested PathList reads a
 * contents array and picks the Content subclass for each element by type_id. It skips unknown
 * types and elements that fail to parse.
 */
package com.ke.retailheroes.model.content;

import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.util.os.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathContent extends Content implements PathGroupItem<Content>  {

    private static final long serialVersionUID = 4011985328603995065L;
    private final int PROCESS_TYPE = Content.TYPE_PROCESS;

    public int incompleteContents;
    public boolean isRoot;
    public boolean isProcess;
    public boolean isNew;

    public int completeContents;
    public int totalContents;

    public LinkedHashMap<Long, Content> children = new LinkedHashMap<>();

    /**
     * Progress from the progress key is replaced by completed / total * 100 when total is
     * positive, e.g. 2 of 8 gives 25.0; with total 0 the sent value stays. incompleteContents is
     * started minus completed, e.g. 5 - 2 = 3.
     */
    @Override
    public void retrieveData(JSONObject jsonOb) throws JSONException {
        super.retrieveData(jsonOb);
        setProgress(retrieveDouble(jsonOb, "progress", 0.0));

        totalContents = retrieveInt(jsonOb, "total", 0);
        completeContents = retrieveInt(jsonOb, "completed", 0);

        int started = retrieveInt(jsonOb, "started", 0);
        incompleteContents = started - completeContents;

        if(totalContents > 0)
            setProgress(((double) completeContents / (double) totalContents) * 100.0);

        // Root when plft is missing or empty.
        isRoot = retrieveString(jsonOb, "plft", "").equals("");
        isProcess = retrieveInt(jsonOb, "type_id", 1) == PROCESS_TYPE;
        isNew = retrieveInt(jsonOb, "is_new", 0) == 1;
    }

    /**
     * Adds to the existing map without clearing it; a repeated id replaces the earlier Content but
     * keeps its original position, and null elements fail the instanceof test and are skipped.
     */
    @Override
    public void setChildren(List<Content> childs) {
        for(PathItem pi : childs){
            if(pi instanceof Content){
                Content c = (Content)pi;
                children.put(c.getId(), c);
            }
        }
    }
    /**
     * Returns a new list in insertion order, so changes to it do not touch the map; null only if
     * the public children field was set to null.
     */
    public List<Content> getChildrenList(){
        if(children != null)
            return new ArrayList<Content>(children.values());
        return null;
    }
    @Override
    public int getCompletedContents() {
        return completeContents;
    }

    @Override
    public int getTotalContents() {
        return totalContents;
    }

    /**
     * Equal counts mean complete, so a group with 0 of 0 contents counts as completed.
     */
    @Override
    public boolean isCompleted() {
        return completeContents == totalContents;
    }

    @Override
    public boolean isNew() {
        return isNew;
    }

    /**
     * True only for new items that already have some progress.
     */
    @Override
    public boolean isUpdated() {
        return isNew && getProgress() > 0.0;
    }

    @Override
    public ArrayList<String> getDependencies() {
        return null;
    }

    public static class PathList extends JsonModel {
        public List<Content> contents;
        public PathList(){
            super();
            contents = new ArrayList<Content>();
        }
        /**
         * type_id is read outside the try, so an element without it aborts the whole parse, as
         * does a missing contents array; failures inside the try drop only that element.
         */
        public void retrieveData(JSONObject jsonOb) throws JSONException {
            JSONArray items = jsonOb.getJSONArray("contents");
            for (int i = 0; i < items.length(); i++) {
                JSONObject crr = items.getJSONObject(i);
                int typeId = crr.getInt("type_id");

                Content it;
                try{
                    if(typeId == Content.TYPE_CONTENT_VIDEO) {
                        it = new VideoContent();
                    } else if(typeId == Content.TYPE_CONTENT_QUIZ) {
                        it = new QuizContent();
                    } else if(typeId == Content.TYPE_COURSE) {
                        it = new PathContent();
                    } else if(Content.isGroupType(typeId)) {
                        it = new PathContent();
                    } else {
                        it = null;
                    }
                    if(it != null) {
                        it.retrieveData(crr);
                        contents.add(it);
                    }
                }catch(Exception e){
                    LogUtils.w(this, "Error parsing, ignoring element because of missing or invalid property");
                    e.printStackTrace();
                }
            }
        }
    }
}
