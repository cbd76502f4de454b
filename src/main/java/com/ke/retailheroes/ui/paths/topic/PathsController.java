/*
 * Drives a screen that lists the children of one path group (a content, course, process or topic
 * of interest) or, in tips mode, the tips list. The screen's intent bundle is the shared state:
 * "Content" holds the parent item, "SEE_TIPS" picks tips mode, and "PARENT_ID", "IS_SEQUENTIAL"
 * and "isProcess" are read and written here. onCreateScreen sets the title, progress and intro
 * popup, then calls refreshPathContent, which dispatches to getTips or getPaths; their callbacks
 * push results back through updateContent. Static click handlers build bundles that carry the
 * parent and its flags into the next screen (nested paths, video details, preview or quiz). A
 * static set records which intro popups were already shown.
 */
package com.ke.retailheroes.ui.paths.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.ke.retailheroes.R;
import com.ke.retailheroes.analytics.Analytics;
import com.ke.retailheroes.analytics.AnalyticsEvent;
import com.ke.retailheroes.analytics.AnalyticsParam;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.controller.ContentController;
import com.ke.retailheroes.controller.TopicOfInterestController;
import com.ke.retailheroes.io.events.GeneralEvent;
import com.ke.retailheroes.io.preferences.UserPreferences;
import com.ke.retailheroes.io.request.JsonModel;
import com.ke.retailheroes.io.request.JsonModelList;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.Company;
import com.ke.retailheroes.model.Course;
import com.ke.retailheroes.model.LearningPathItem;
import com.ke.retailheroes.model.User;
import com.ke.retailheroes.model.content.Content;
import com.ke.retailheroes.model.content.PathContent;
import com.ke.retailheroes.model.content.QuizContent;
import com.ke.retailheroes.model.content.TipsList;
import com.ke.retailheroes.model.interfaces.PathGroupItem;
import com.ke.retailheroes.model.interfaces.PathItem;
import com.ke.retailheroes.model.interfaces.PathVideoItem;
import com.ke.retailheroes.model.tofi.TofiContent;
import com.ke.retailheroes.model.tofi.TopicOfInterest;
import com.ke.retailheroes.permissions.Permissions;
import com.ke.retailheroes.ui.announcement.ListAnnouncementsScreen;
import com.ke.retailheroes.ui.base.BaseController;
import com.ke.retailheroes.ui.base.BaseScreen;
import com.ke.retailheroes.ui.home.archiveDialog.ArchiveScreen;
import com.ke.retailheroes.ui.paths.NewSubjectFragmentDialog;
import com.ke.retailheroes.ui.preview.PreviewController;
import com.ke.retailheroes.ui.quizzes.QuizController;
import com.ke.retailheroes.ui.recorder.RecorderScreen;
import com.ke.retailheroes.ui.videodetails.VideoDetailsScreen;
import com.ke.retailheroes.util.Constants;

import java.util.HashSet;
import java.util.List;

public class PathsController extends BaseController<PathsScreen> {

    /**
     * Request codes passed to showScreen; onActivityResult acts only on REQUEST_CODE_ADD_GROUP and
     * the recorder's code 1, so results for the other codes are ignored by this controller.
     */
    public static final int REQUEST_CODE_ADD_GROUP = 0x100;
    public static final int REQUEST_CODE_VIEW_VIDEO_DETAILS = 0x200;
    public static final int REQUEST_CODE_WATCH_VIDEO = 0x300;
    public static final int REQUEST_CODE_OPEN_TOPIC = 0x400;
    /**
     * Id of the tips container, overwritten by each successful getTips response; while it is still
     * -1, onCreateScreen leaves PARENT_ID unset in tips mode and getCachedContents looks up id -1.
     */
    public static long TIPS_ID = -1;
    /**
     * Keys of the form "<content type>-<content id>" for intro popups already shown; being static,
     * it is shared by every controller and survives screen recreation for the life of the process.
     */
    public static HashSet<String> sMapIntroPopupShown;

    public PathsController(PathsScreen screen) {
        super(screen);

        // Created only on the first construction so later screens keep the keys recorded by
        // earlier ones instead of showing the same popup again.
        if (sMapIntroPopupShown == null) {
            sMapIntroPopupShown = new HashSet<>();
        }
    }

    /**
     * Must run before the first load: it prepares the header from the parent item, then always
     * ends by loading the list with LoadMainContent.
     */
    public void onCreateScreen() {
        PathsScreen pathsScreen = screen.get();

        if (pathsScreen.getIntentParams().getBoolean("SEE_TIPS", false)) {

            // Tips mode has no real parent, so the title comes from resources rather than from the
            // "Content" item.
            pathsScreen.setTitle(pathsScreen.getString(R.string.home_tips));
            pathsScreen.setUploadControlsHidden();
            // TIPS_ID is only known after a previous tips response, so the first tips screen in a
            // process has no PARENT_ID.
            if (PathsController.TIPS_ID > -1)
                pathsScreen.getIntentParams().putLong("PARENT_ID", PathsController.TIPS_ID);

        } else {
            // If "Content" is missing, getParentContent returns null and the first call on
            // parentContent throws; the catch then skips the remaining setup, but the load at the
            // end still runs.
            try {
                pathsScreen.setContent();
                PathGroupItem parentContent = getParentContent(pathsScreen);

                pathsScreen.setTitle(parentContent.getTitle());
                pathsScreen.setProgressBar(parentContent.getProgress());

                //Si el contenido es nuevo y su progreso está en 0 mostramos el popup de introducción según si es de topic o carrera.
                if ((parentContent instanceof Content || parentContent instanceof Course) && parentContent.getProgress() == 0)
                    onShowInfoPopup(true);

                // Stored in this screen's own params, which onClickNewVideo later hands to the
                // recorder as its bundle.
                pathsScreen.getIntentParams().putLong("PARENT_ID", parentContent.getId());
                // Topics of interest hide the upload controls; a learning path item that is not
                // yet completed is instead recorded in the user's stats preference.
                if (parentContent != null && parentContent instanceof TopicOfInterest) {
                    pathsScreen.setUploadControlsHidden();
                } else if (pathsScreen.getIntentParams().getSerializable("Content") instanceof LearningPathItem) {
                    parentContent = getParentContent(pathsScreen);
                    if (!parentContent.isCompleted())
                        UserPreferences.get().setStatsPref((LearningPathItem) parentContent);
                }


            } catch (NullPointerException e) {
                Log.w("PathsController", "No parent content");
            }
        }

        // Shared by both branches so the initial load always happens, even when the parent setup
        // failed.
        refreshPathContent(GeneralEvent.LoadMainContent);
    }

    /**
     * The event is passed through unchanged so the screen can show or hide its waiting message per
     * load type, and so getTips can skip the success message on BackgroundRefresh.
     */
    public void refreshPathContent(GeneralEvent event) {
        PathsScreen pathsScreen = screen.get();

        if (pathsScreen.getIntentParams().getBoolean("SEE_TIPS", false)) {
            getTips(pathsScreen, event);
        } else {
            getPaths(getParentContent(pathsScreen), event);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        PathsScreen screen = this.screen.get();
        // 1 es el código con el que se abre la grabadora
        if ((requestCode == REQUEST_CODE_ADD_GROUP || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            // Reloads quietly with BackgroundRefresh after a group was added or a recording
            // finished; cancelled results and other request codes fall through without reloading.
            getPaths(getParentContent(screen), GeneralEvent.BackgroundRefresh);

            //Oculta el menú después de agregar un nuevo contenido.
            screen.hideMenu();
        }
    }

    /**
     * Obtiene los paths almacenados en caché para el contenido que se está visualizando, retorna null si no tiene o no está cacheado.
     */
    public List<Content> getCachedContents() {

        // Uses the same "Content" parent as the live load, so it returns null when that extra is
        // missing only after the getId call throws; topics return null before any lookup.
        PathsScreen pathsScreen = screen.get();
        PathGroupItem parent = getParentContent(pathsScreen);

        if (parent instanceof TopicOfInterest) // No tiene caché.
            return null;

        // In tips mode the parent's own id is replaced by TIPS_ID, so the cache is read for the
        // tips container rather than for the item holding the tips title.
        long parentId = parent.getId();

        if (pathsScreen.getIntentParams().getBoolean("SEE_TIPS", false))
            parentId = PathsController.TIPS_ID;


        if (parent instanceof Course) {
            User user = Application.getInstance().getLoggedUser();
            if (user.learningPathCache != null) {
                // Courses are cached per user under "<type>-<id>"; for example a course of type 2
                // with id 15 is looked up as "2-15".
                Course course = (Course) user.learningPathCache.get(parent.getType() + "-" + parentId);
                if (course != null)
                    return course.getChildrenList();
            }

        } else if (ContentController.contentsCache != null) {
            // Every non-course parent is read from the shared contents cache by id and cast to
            // PathContent; a miss, or a cache that was never created, yields null.
            PathContent process = (PathContent) ContentController.contentsCache.get(parentId);
            if (process != null)
                return process.getChildrenList();
        }

        return null;

    }

    /**
     * The context must be a BaseScreen. A PathContent holding only the tips title is stored as
     * "Content" so the new screen's getParentContent returns a non-null item, while SEE_TIPS makes
     * it load tips instead of paths.
     */
    public static void onClickTips(Context screen) {
        Analytics.logEvent(screen, AnalyticsEvent.CLIC_TIPS, null);
        BaseScreen baseScreen = (BaseScreen) screen;
        Bundle bundle = new Bundle();
        bundle.putBoolean("SEE_TIPS", true);
        PathContent pathContent = new PathContent();
        pathContent.setTitle(baseScreen.getString(R.string.home_tips));
        bundle.putSerializable("Content", pathContent);
        BaseController.showScreen(baseScreen, PathsScreen.class, bundle, Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Paired with FLAG_ACTIVITY_NO_ANIMATION so the new screen appears with no transition at
        // all.
        baseScreen.overridePendingTransition(0, 0);
    }

    public static void onClickContainer(Context screen) {
        BaseController.showScreen(screen, ArchiveScreen.class);
    }

    /**
     * Opens the add-group screen with ids that tell it where the new group belongs; its result
     * comes back with REQUEST_CODE_ADD_GROUP, which triggers the reload in onActivityResult.
     */
    public void onClickAddTopic() {

        PathsScreen baseScreen = screen.get();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ParentContent", PathsController.getParentContent(baseScreen));

        PathGroupItem parentContent = (PathGroupItem) baseScreen.getIntentParams().getSerializable("Content");

        // Learning path items are top-level, so PARENT_ID is 0 and the item's own id goes to
        // PROCESS_ID or COURSE_ID by type; an item that is neither only gets PARENT_ID 0.
        if (parentContent instanceof LearningPathItem) {
            bundle.putLong("PARENT_ID", 0);
            if (parentContent instanceof com.ke.retailheroes.model.Process) {
                bundle.putLong("COURSE_ID", 0);
                bundle.putLong("PROCESS_ID", parentContent.getId());
            } else if (parentContent instanceof Course) {
                bundle.putLong("COURSE_ID", parentContent.getId());
                bundle.putLong("PROCESS_ID", 0);
            }
        } else {
            // Any other parent is cast to Content, so the "Content" extra must then be a Content;
            // it passes its own id plus the course and process it belongs to.
            bundle.putLong("PARENT_ID", parentContent.getId());
            bundle.putLong("COURSE_ID", ((Content) parentContent).getCourseId());
            bundle.putLong("PROCESS_ID", ((Content) parentContent).getProcessId());
        }


        BaseController.showScreen(baseScreen, AddGroupScreen.class, bundle, 0, REQUEST_CODE_ADD_GROUP);

    }

    /**
     * Same id rules as onClickAddTopic, but the values are written into this screen's own params,
     * so they remain there after the recorder opens and later reads of PARENT_ID on this screen
     * see them.
     */
    public void onClickNewVideo() {
        PathsScreen baseScreen = screen.get();
        Bundle bundle = baseScreen.getIntentParams();
        bundle.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_NEW_GENERAL_VIDEO);
        bundle.putInt("CAME_FROM", 1);
        PathGroupItem parentContent = (PathGroupItem) baseScreen.getIntentParams().getSerializable("Content");

        if (parentContent instanceof LearningPathItem) {

            bundle.putLong("PARENT_ID", 0);
            if (parentContent instanceof com.ke.retailheroes.model.Process) {
                bundle.putLong("COURSE_ID", 0);
                bundle.putLong("PROCESS_ID", parentContent.getId());
            } else if (parentContent instanceof Course) {
                bundle.putLong("COURSE_ID", parentContent.getId());
                bundle.putLong("PROCESS_ID", 0);
            }
        } else {
            bundle.putLong("PARENT_ID", parentContent.getId());
            bundle.putLong("COURSE_ID", ((Content) parentContent).getCourseId());
            bundle.putLong("PROCESS_ID", ((Content) parentContent).getProcessId());
        }

        // Request code 1 is the one onActivityResult treats as a finished recording and answers
        // with a background reload.
        BaseController.showScreen(baseScreen, RecorderScreen.class, bundle, 0, 1);
    }

    /**
     * Overload that only acts on group items: other item types build the bundle and log nothing.
     * It also forwards the id of an incomplete quiz under QUIZ_INCOMPLETE_ID.
     */
    public static void onClickPathItem(Context screen, PathItem menuItem, long quizIncompleto) {

        Bundle b = new Bundle();
        b.putLong("QUIZ_INCOMPLETE_ID", quizIncompleto);
        b.putSerializable("Content", menuItem);

        BaseScreen baseScreen = (BaseScreen) screen;
        b.putSerializable("ParentContent", PathsController.getParentContent(baseScreen));

        // isProcess stays true down the tree: once any ancestor was a Process, each nested screen
        // copies the flag from its own params.
        b.putBoolean("isProcess", (menuItem instanceof com.ke.retailheroes.model.Process) || baseScreen.getIntentParams().getBoolean("isProcess"));
        if (menuItem instanceof Course) {
            Course boolean_certification_content = (Course) menuItem;
            // A course sets the sequential flag from itself; any other item inherits the current
            // screen's flag, so blocking applies to the whole subtree of a sequential course.
            b.putBoolean("IS_SEQUENTIAL", boolean_certification_content.isSequential());
        } else {
            b.putBoolean("IS_SEQUENTIAL", baseScreen.getIntentParams().getBoolean("IS_SEQUENTIAL"));
        }

        Bundle bundleAnal = new Bundle();
        bundleAnal.putLong(AnalyticsParam.CONTENT_ID.name(), menuItem.getId());
        bundleAnal.putString(AnalyticsParam.CONTENT_TITLE.name(), menuItem.getTitle());


        if (menuItem instanceof PathGroupItem) {


            Analytics.logEvent(screen, AnalyticsEvent.CLIC_PATH, bundleAnal);
            BaseController.showScreen(baseScreen, PathsScreen.class, b, Intent.FLAG_ACTIVITY_NO_ANIMATION, REQUEST_CODE_OPEN_TOPIC);
            baseScreen.overridePendingTransition(0, 0);

        }

    }

    /**
     * Se encarga de redireccionar a los diferentes tipos de contenidos existentes
     *
     * @param screen
     * @param menuItem
     */
    public static void onClickPathItem(Context screen, PathItem menuItem, boolean... isCertification) {

        Bundle b = new Bundle();
        b.putSerializable("Content", menuItem);
        BaseScreen baseScreen = (BaseScreen) screen;
        b.putSerializable("ParentContent", PathsController.getParentContent(baseScreen));

        b.putBoolean("isProcess", (menuItem instanceof com.ke.retailheroes.model.Process) || baseScreen.getIntentParams().getBoolean("isProcess"));
        if (menuItem instanceof Course) {
            Course boolean_certification_content = (Course) menuItem;
            b.putBoolean("IS_SEQUENTIAL", boolean_certification_content.isSequential());
        } else {
            b.putBoolean("IS_SEQUENTIAL", baseScreen.getIntentParams().getBoolean("IS_SEQUENTIAL"));
        }

        Bundle bundleAnal = new Bundle();
        bundleAnal.putLong(AnalyticsParam.CONTENT_ID.name(), menuItem.getId());
        bundleAnal.putString(AnalyticsParam.CONTENT_TITLE.name(), menuItem.getTitle());


        if (menuItem instanceof PathGroupItem) {
            if (isCertification.length > 0) {
                b.putBoolean("IS_PARENT_CERTIFICATION", isCertification[0]);
            }

            Analytics.logEvent(screen, AnalyticsEvent.CLIC_PATH, bundleAnal);
            BaseController.showScreen(baseScreen, PathsScreen.class, b, Intent.FLAG_ACTIVITY_NO_ANIMATION, REQUEST_CODE_OPEN_TOPIC);
            baseScreen.overridePendingTransition(0, 0);

        } else if (menuItem instanceof PathVideoItem) {


            Analytics.logEvent(screen, AnalyticsEvent.CLIC_PATH_VIDEO, bundleAnal);

            PathVideoItem menuItemVideo = (PathVideoItem) menuItem;

            // The video screens get their own bundle; the full navigation bundle rides along under
            // "BUNDLE" so the parent context is kept.
            Bundle b2 = new Bundle();
            b2.putString("VIDEO_URL", menuItemVideo.getVideoUrl());
            b2.putLong("VIDEO_ID", menuItemVideo.getId());
            b2.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_VIEW_DETAIL);
            b2.putBundle("BUNDLE", b);
            b2.putBoolean("SEE_TIPS", baseScreen.getIntentParams().getBoolean("SEE_TIPS", false));

            if (isCertification.length > 0) {
                b.putBoolean("IS_PARENT_CERTIFICATION", isCertification[0]);
                b2.putBoolean("IS_PARENT_CERTIFICATION", isCertification[0]);
            }


            // A completed video skips the preview and opens details with comments open and seeking
            // allowed; an unfinished one goes through the preview with REQUEST_CODE_WATCH_VIDEO
            // and none of these flags set.
            if (menuItemVideo.isCompleted()) {
                b2.putBoolean("PARAM_ALREADY_COMPLETED", true);
                b2.putBoolean("PARAM_OPEN_COMMENTS", true);
                b2.putBoolean("PARAM_VIDEO_CAN_SEEK", true);

                BaseController.showScreen(screen, VideoDetailsScreen.class, b2, 0, REQUEST_CODE_VIEW_VIDEO_DETAILS);

            } else {
                PreviewController.startPreview(screen, b2, REQUEST_CODE_WATCH_VIDEO);
            }

        } else if (menuItem instanceof TopicOfInterestController) {

            BaseController.showScreen(baseScreen, PathsScreen.class, b, Intent.FLAG_ACTIVITY_NO_ANIMATION);
            baseScreen.overridePendingTransition(0, 0);
        } else if (menuItem instanceof QuizContent) { // Evaluar si es QuizContent
            Analytics.logEvent(screen, AnalyticsEvent.CLIC_QUIZ, bundleAnal);

            // Quizzes are opened with the item alone, so the bundle built above is not passed to
            // the quiz screen.
            QuizController.showQuizScreen(screen, (QuizContent) menuItem);
        }

    }

    /**
     * Se encarga de redireccionar a los diferentes tipos de contenidos existentes pero a la vez solo permite las reproducion del video sin permitir certificación.
     *
     * @param screen
     * @param menuItem
     * @param isCertification
     */
    public static void onClickAndOnlyReproducePathItem(Context screen, PathItem menuItem, boolean... isCertification) {

        Bundle b = new Bundle();
        b.putSerializable("Content", menuItem);
        BaseScreen baseScreen = (BaseScreen) screen;
        b.putSerializable("ParentContent", PathsController.getParentContent(baseScreen));

        b.putBoolean("isProcess", (menuItem instanceof com.ke.retailheroes.model.Process) || baseScreen.getIntentParams().getBoolean("isProcess"));
        if (menuItem instanceof Course) {
            Course boolean_certification_content = (Course) menuItem;
            b.putBoolean("IS_SEQUENTIAL", boolean_certification_content.isSequential());
        } else {
            b.putBoolean("IS_SEQUENTIAL", baseScreen.getIntentParams().getBoolean("IS_SEQUENTIAL"));
        }

        Bundle bundleAnal = new Bundle();
        bundleAnal.putLong(AnalyticsParam.CONTENT_ID.name(), menuItem.getId());
        bundleAnal.putString(AnalyticsParam.CONTENT_TITLE.name(), menuItem.getTitle());


        if (menuItem instanceof PathGroupItem) {
            if (isCertification.length > 0) {
                b.putBoolean("IS_PARENT_CERTIFICATION", isCertification[0]);
            }

            Analytics.logEvent(screen, AnalyticsEvent.CLIC_PATH, bundleAnal);
            BaseController.showScreen(baseScreen, PathsScreen.class, b, Intent.FLAG_ACTIVITY_NO_ANIMATION, REQUEST_CODE_OPEN_TOPIC);
            baseScreen.overridePendingTransition(0, 0);

        } else if (menuItem instanceof PathVideoItem) {

            Analytics.logEvent(screen, AnalyticsEvent.CLIC_PATH_VIDEO, bundleAnal);

            PathVideoItem menuItemVideo = (PathVideoItem) menuItem;

            Bundle b2 = new Bundle();
            b2.putString("VIDEO_URL", menuItemVideo.getVideoUrl());
            b2.putLong("VIDEO_ID", menuItemVideo.getId());
            b2.putInt("VIDEO_PURPOSE", Constants.VIDEO_PURPOSE_VIEW_DETAIL);
            b2.putBundle("BUNDLE", b);
            b2.putBoolean("is_only_reproduction_video", true);

            // Seeking is allowed only for a video that is already completed, and the same
            // completion state is passed as is_video_completed.
            if (menuItemVideo.isCompleted()) {
                b2.putBoolean("PARAM_VIDEO_CAN_SEEK", true);
                b2.putBoolean("is_video_completed", true);

            } else {
                b2.putBoolean("PARAM_VIDEO_CAN_SEEK", false);
                b2.putBoolean("is_video_completed", false);
            }

            b2.putBoolean("SEE_TIPS", baseScreen.getIntentParams().getBoolean("SEE_TIPS", false));
            PreviewController.startPreview(screen, b2, REQUEST_CODE_WATCH_VIDEO);

        } else if (menuItem instanceof TopicOfInterestController) {

            BaseController.showScreen(baseScreen, PathsScreen.class, b, Intent.FLAG_ACTIVITY_NO_ANIMATION);
            baseScreen.overridePendingTransition(0, 0);
        } else if (menuItem instanceof QuizContent) { // Evaluar si es QuizContent
            Analytics.logEvent(screen, AnalyticsEvent.CLIC_QUIZ, bundleAnal);
            QuizController.showQuizScreen(screen, (QuizContent) menuItem);
        }

    }

    /**
     * Metodo para mostrar el popup dependiendo del tipo de contenido.
     */
    public void onShowInfoPopup(boolean isNew) {
        PathsScreen pathsScreen = screen.get();
        FragmentManager fm = pathsScreen.getSupportFragmentManager();
        NewSubjectFragmentDialog newSubject = NewSubjectFragmentDialog.newInstance();
        PathGroupItem pathGroupItem = pathsScreen.getContent();

        Bundle arguments = new Bundle();

        arguments.putBoolean("is_new", isNew);
        // With no content on the screen the popup falls back to type 1 and, below, to id -1.
        arguments.putInt("content_type", pathGroupItem==null?1:pathGroupItem.getType());

        //Título a mostrar
        arguments.putString("title", pathsScreen.getContentTitle());

        //Descripción a mostrar
        arguments.putString("description", pathsScreen.getContentDescription());

        //Cantidad de videos a mostrar
        arguments.putInt("elements", pathsScreen.getContentCount());

        // Requires a logged-in user with a company, since the logo and company name are read
        // without null checks.
        Company company = Application.getInstance().getLoggedUser().getCompany();

        arguments.putString("logo_url", company.getLogo_url());
        arguments.putString("logo_name", company.getName());

        long contentId = pathGroupItem == null ? -1 : pathGroupItem.getId();
        // For example, type 3 with id 42 gives "3-42"; a second automatic call for that item finds
        // the key and shows nothing.
        String strKeyAux = arguments.getInt("content_type") + "-" + contentId;

        if (!(isNew && sMapIntroPopupShown.contains(strKeyAux))) {
            newSubject.setArguments(arguments);
            newSubject.show(fm, "newSubject");

            // Every shown popup records its key, including those shown with isNew false, which
            // then blocks later automatic popups for the same item.
            sMapIntroPopupShown.add(strKeyAux);
        }
    }

    /**
     * Opens the announcements list with no extras after logging the click.
     */
    public static void onClickAnnouncemens(PathsScreen pathsScreen) {
        Analytics.logEvent(pathsScreen, AnalyticsEvent.CLIC_VIEW_ANNOUNCEMENTS, null);
        BaseController.showScreen(pathsScreen, ListAnnouncementsScreen.class, null);
    }

    /**
     * Returns null when "Content" is absent, and also when reading or casting it throws, for
     * example if the extra is not a PathGroupItem; callers must cope with null.
     */
    public static PathGroupItem getParentContent(BaseScreen screen) {
        try {
            PathGroupItem pathGroup = (PathGroupItem) screen.getIntentParams().getSerializable("Content");
            return pathGroup;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Content parents, and learning path items when the user may read contents, load through
     * ContentController; topics load their videos instead; any other parent, including null, loads
     * nothing and no waiting message is shown.
     */
    protected void getPaths(final PathGroupItem parent, final GeneralEvent event) {

        final PathsScreen caller = screen.get();
        if (parent instanceof Content || (parent instanceof LearningPathItem && Permissions.hasGetContentsPermissions())) {

            ContentController.getPaths(caller, parent, new JsonOpCallback<PathContent.PathList>(caller) {

                @Override
                public PathContent.PathList getParsingModel() {
                    return new PathContent.PathList();
                }

                @Override
                public void processSuccessfulResponse(OperationResult<PathContent.PathList> result) {

                    List<Content> contenidos = result.mResultValue.contents;

                    // True for a Process, or for a non-course parent whose process id is positive;
                    // for example a Content with process id 7 gives true and a Course gives false.
                    // Non-course parents are cast to PathContent here.
                    boolean isProcessContent = parent instanceof com.ke.retailheroes.model.Process || !(parent instanceof Course) && ((PathContent) parent).getProcessId() > 0;

                    //Bloque que verifica si tiene el flag de sequential que al estar en true bloquea cada uno de los contenidos consecutivo al contenido que no ha sido completado.
                    if (caller.getIntentParams().getBoolean("IS_SEQUENTIAL", false)) {
                        // Once the first incomplete item is found, every later item is blocked
                        // while that item itself stays open. For example, completions [true,
                        // false, true, false] block the third and fourth items. Blocking is only
                        // ever set, never cleared.
                        boolean changeIsBlocked = false;
                        for (Content contenido : contenidos) {
                            if (changeIsBlocked) {
                                contenido.setIsBlocked(true);
                                continue;
                            }
                            if (!contenido.isCompleted()) {
                                changeIsBlocked = true;
                            }
                        }
                    }

                    // The list is updated once, after blocking, so the screen never shows the
                    // unblocked order.
                    caller.updateContent(contenidos, isProcessContent);
                }

                @Override
                public void showWaitingMessage() {
                    caller.showWaitingMessageForEvent(event);
                }

                @Override
                public void hideWaitingMessage() {
                    caller.hideWaitingMessageForEvent(event);
                }
            });

        } else if (parent instanceof TopicOfInterest) {

            final TopicOfInterest topic = (TopicOfInterest) parent;
            TopicOfInterestController.getTopicVideos(caller, topic, new JsonOpCallback<JsonModelList<TofiContent>>(caller) {

                @Override
                public void processSuccessfulResponse(OperationResult<JsonModelList<TofiContent>> result) {

                    List<TofiContent> tofiPaths = result.mResultValue.list;
                    // Topic results go through the screen's other updateContent overload, the one
                    // taking the flag first.
                    caller.updateContent(true, tofiPaths);

                    // The popup is checked only after the videos arrive, so the screen's count and
                    // description are filled when it is built.
                    if (topic.getProgress() == 0)
                        onShowInfoPopup(true);


                }

                @Override
                public void showWaitingMessage() {
                    caller.showWaitingMessageForEvent(event);
                }

                @Override
                public void hideWaitingMessage() {
                    caller.hideWaitingMessageForEvent(event);
                }
            });
        }
    }

    /**
     * Static, so it can run for any paths screen; the response both sets TIPS_ID for later screens
     * and fills the list.
     */
    public static void getTips(final PathsScreen caller, final GeneralEvent event) {
        ContentController.getTips(caller, new JsonOpCallback<TipsList>(caller) {

            @Override
            public void processSuccessfulResponse(OperationResult<TipsList> result) {
                // Later tips screens and getCachedContents read this id, so it must be set before
                // the list is shown.
                TIPS_ID = result.mResultValue.tipsContentId;
                List<Content> contents = result.mResultValue.contents;

                // Unlike getPaths, tips also recompute the progress bar from the returned
                // contents, since the header item carries no progress of its own.
                caller.updateProgressBar(contents);
                caller.updateContent(contents, false);

                // Explicit loads and pull-to-refresh confirm success; background refreshes stay
                // silent.
                if (event != GeneralEvent.BackgroundRefresh)
                    caller.showSuccessReloadMessage();
            }

            @Override
            public void showWaitingMessage() {
                // если не тянем вниз, показываем диалоги
                if (!caller.mSwipeRefreshPaths.isRefreshing())
                    caller.showWaitingMessageForEvent(event);
            }

            @Override
            public void hideWaitingMessage() {
                // если не тянем вниз, скрываем диалоги
                if (!caller.mSwipeRefreshPaths.isRefreshing())
                    caller.hideWaitingMessageForEvent(event);
            }
        });
    }
}
