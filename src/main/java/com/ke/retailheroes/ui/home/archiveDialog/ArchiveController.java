/*
 * Loads archive pages per category and pushes them to ArchiveScreen. Each of the three categories
 * keeps its own growing list and server total. A request sends the number of items already held as
 * the offset, and the success callback appends the page. It then tells the screen to show the
 * whole list, insert a range, or mark the list finished. The adapter is handed these same list
 * objects, so appending here and then notifying is enough to show new rows.
 */
package com.ke.retailheroes.ui.home.archiveDialog;

import com.ke.retailheroes.controller.AnnouncementController;
import com.ke.retailheroes.controller.CorporateVideoController;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Announcement;
import com.ke.retailheroes.model.CorporateVideo;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.ui.base.BaseController;

import java.util.ArrayList;
import java.util.List;

public class ArchiveController extends BaseController<ArchiveScreen> {



    /**
     * These stay null until the first page of their category arrives; the screen passes null to
     * the adapter, which treats it as empty.
     */
    protected List<CorporateVideo> corpVideos;
    protected List<Announcement> announcements;
    protected List<TopicOfInterest> tofis;

    protected int totalCorpVideos = -1; // -1 is awaiting result;
    protected int totalAnnouncements = -1; // -1 is awaiting result;
    protected int totalTofis = -1; // -1 is awaiting result;

    public ArchiveController(ArchiveScreen screen) {
        super(screen);
    }

    // type 6: corporate videos, 10: announcements, 13: topics of interest
    public void requestArchiveContent(final int type) {
        if (type == 6) {
            // The current size is the offset for the next page, so a request made after 20 items
            // asks for items from 20 onward.
            int currentCount = corpVideos != null ? corpVideos.size() : 0;
            CorporateVideoController.getArchive(getScreen().getSupportFragmentManager(), currentCount, new JsonOpCallback<JsonModelList<CorporateVideo>>(getScreen()) {
                @Override
                public void processSuccessfulResponse(OperationResult<JsonModelList<CorporateVideo>> result) {
                    if (corpVideos == null) corpVideos = new ArrayList<>();
                    totalCorpVideos = result.mResultValue.total;
                    manageListResponse(type, corpVideos, result.mResultValue.list, result.mResultValue.total);
                }
            });
        } else if (type == 10) {
            int currentCount = announcements != null ? announcements.size() : 0;
            AnnouncementController.getArchive(getScreen().getSupportFragmentManager(), currentCount, new JsonOpCallback<JsonModelList<Announcement>>(getScreen()) {
                @Override
                public void processSuccessfulResponse(OperationResult<JsonModelList<Announcement>> result) {
                    if (announcements == null) announcements = new ArrayList<>();
                    totalAnnouncements = result.mResultValue.total;
                    manageListResponse(type, announcements, result.mResultValue.list, result.mResultValue.total);
                }
            });
        } else if (type == 13) {
            int currentCount = tofis != null ? tofis.size() : 0;
            TopicOfInterestController.getArchive(getScreen().getSupportFragmentManager(), currentCount, new JsonOpCallback<JsonModelList<TopicOfInterest>>(getScreen()) {
                @Override
                public void processSuccessfulResponse(OperationResult<JsonModelList<TopicOfInterest>> result) {
                    if (tofis == null) tofis = new ArrayList<>();
                    totalTofis = result.mResultValue.total;
                    manageListResponse(type, tofis, result.mResultValue.list, result.mResultValue.total);
                }
            });
        }
    }

    /**
     * An empty page means there is nothing further, so the screen marks the list finished.
     * Otherwise the page is appended. If the list was empty before, the screen receives the full
     * list and the total through setData, because the adapter still holds a different empty list.
     * Later pages only need a range insert; for example, 10 items held plus 5 new gives
     * insertContent(type, 10, 5).
     */
    private void manageListResponse(int type, List originalDataList, List newDataList, int realTotal) {
        int initialNumber = originalDataList.size();
        if (newDataList.isEmpty()) {
            getScreen().setFinishedList(type);
        } else {
            originalDataList.addAll(newDataList);
            if (initialNumber == 0) {
                getScreen().updateList(type, originalDataList, realTotal);
            } else {
                getScreen().insertContent(type, initialNumber, newDataList.size());
            }
        }
    }

}
