/*
 * Wraps the team sharing REST service in static calls for folders, invitations, folder members and
 * resources, quick shares, contacts, and the block and spam exclusion lists. Most calls follow one
 * path: isSharingUnavailable gates the call, buildUrl forms the address, ApiRequest sends it with
 * the account's access token, and a status of 300 or more is logged through logErrorResponse.
 * Failures usually become an empty list, null or false after logging; addFolderResources,
 * setBlockList and setSpamExclusionList throw instead. Resources and quick shares are serialized
 * through toJsonWithStateOff, which briefly changes a connection's state flag on the item being
 * sent.
 */
package app.sharing;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

import t3.common.account.AccountManager;
import t3.common.account.http.ApiRequest;
import t3.common.account.http.ApiResponse;
import t3.common.service.error.ServiceException;
import t3.common.service.status.ServiceStatus;
import t3.sharing.Contact;
import t3.sharing.FolderMember;
import t3.sharing.Invitation;
import t3.sharing.QuickShareItem;
import t3.sharing.ResourceContent;
import t3.sharing.SharedFolder;
import t3.sharing.SharedResource;
import t3.sharing.model.ShareableItem;
import t3.utils.AppInfo;
import t3.utils.FeatureName;
import t3.utils.UriUtils;
import app.utils.connman.ConnectionEntry;
import t3.utils.json.GsonUtils;

/**
 * Client for the team sharing REST API.
 */
public class SharingApi {

    /**
     * buildUrl reads the base URL and the base path from this config on every call.
     */
    private static final SharingApiConfig apiConfig = SharingApiConfig.INSTANCE;
    /**
     * Source of the sign-in state and of the bearer token that each request sends through
     * authorize.
     */
    private static final AccountManager accountManager = AccountManager.INSTANCE;
    /**
     * Shared Gson used where a type has no fromJson of its own: invitations, folder members,
     * contacts, and the member list that shareFolder sends.
     */
    private static final Gson gson = GsonUtils.getGson();

    /**
     * Returns false only when the user is signed in, the team sharing feature is present and the
     * service reports active after a refresh; every other case blocks the call. The &&
     * short-circuits, so the status refresh runs only once both earlier checks pass, and it runs
     * again on every gated API call.
     */
    private static boolean isSharingUnavailable() {
        if (isAuthenticated() && AppInfo.hasFeature(FeatureName.TEAM_SHARING)) {
            // The refresh comes first so that isActive reflects the status fetched for this call.
            ServiceStatus.refresh();
            if (ServiceStatus.isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Plain concatenation with no separator or encoding: every path passed here begins with "/",
     * and IDs are inserted as given, so "/folder/" + "abc" becomes base URL + base path +
     * "/folder/abc".
     */
    private static URI buildUrl(String path) {
        return UriUtils.create(apiConfig.getTeamSharingApiUrl() + apiConfig.getTeamSharingApiBasePath() + path);
    }

    private static void logErrorResponse(ApiResponse res) {
        // The new Exception only carries a stack trace, so the warning shows which API call
        // received the error status, along with its code and body.
        Logger.warn(new Exception(), "Status code: {}, body: {}", res.getStatusCode(), res.getBody());
    }

    // Serializes the item with the connection's state flag switched off, then restores the flag
    private static JsonObject toJsonWithStateOff(ShareableItem item) {
        // Only content that is a ConnectionEntry has the flag; any other content is serialized
        // unchanged.
        ResourceContent resourceContent = item.getContent();
        if (resourceContent instanceof ConnectionEntry) {
            ConnectionEntry connection = (ConnectionEntry) resourceContent;
            boolean state = connection.getState();
            // The flag is changed on the live object, so the restore two lines below is what
            // leaves the caller's connection as it was once the JSON is built.
            connection.setState(false);
            JsonObject result = item.toJson();
            connection.setState(state);
            return result;
        }
        return item.toJson();
    }

    /*----- Folder -----*/
    public static List<SharedFolder> getSharedFolders() {
        // An empty list, never null, is returned for each failure here: an unavailable service, an
        // error status or an exception.
        List<SharedFolder> result = new ArrayList<>();
        if (isSharingUnavailable()) return result;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/folder"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            // Any status of 300 or more, redirects included, counts as a failure here and in the
            // other calls.
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return result;
            }

            // If parsing throws part way, the catch returns the folders added so far, unsorted.
            res.getJsonArray().forEach(folder -> result.add(SharedFolder.fromJson(folder.getAsJsonObject())));
            // Sorted ascending by the timestamp of each folder content's id, so with timestamps
            // 1000 and 900 the 900 folder is listed first. List.sort is stable, so equal
            // timestamps keep the server's order.
            result.sort(Comparator.comparingInt((item) -> item.content.getId().getTimestamp()));
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    public static SharedFolder getFolder(String folderId) {
        // Null is returned when sharing is unavailable, when the status is 300 or more, or when
        // parsing throws; callers cannot tell these cases apart.
        if (isSharingUnavailable()) return null;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/folder/" + folderId))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }
            return SharedFolder.fromJson(res.getJsonObject());
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    public static SharedFolder createFolder(String folderName, Consumer<Exception> onError) {
        // onError runs only when sending or parsing throws; an error status just logs and returns
        // null without calling it.
        if (isSharingUnavailable()) return null;

        // The body holds only the new name, e.g. {"name": "Team"}.
        JsonObject object = new JsonObject();
        object.addProperty("name", folderName);
        try {
            ApiResponse res = ApiRequest.create()
                    .post(buildUrl("/folder"), object)
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }
            return SharedFolder.fromJson(res.getJsonObject());
        } catch (Exception e) {
            Logger.error(e);
            onError.accept(e);
        }

        return null;
    }

    public static SharedFolder renameFolder(String folderId, String newFolderName) {
        // Sends the new name with PATCH and returns the folder as the server sends it back, or
        // null on any failure.
        if (isSharingUnavailable()) return null;

        JsonObject object = new JsonObject();
        object.addProperty("name", newFolderName);
        try {
            ApiResponse res = ApiRequest.create()
                    .patch(buildUrl("/folder/" + folderId), object)
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }
            return SharedFolder.fromJson(res.getJsonObject());
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    public static boolean deleteFolder(String folderId) {
        // True for any status below 300, e.g. 204; a 404 is logged and gives false, as do an
        // exception and an unavailable service.
        if (isSharingUnavailable()) return false;

        try {
            ApiResponse res = ApiRequest.create()
                    .delete(buildUrl("/folder/" + folderId))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
            }
            return res.getStatusCode() < 300;
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    public static boolean unsubscribeFolder(String folderId) {
        // Sends a bodiless PUT to the folder's unsubscribe path; the result follows the same
        // status rule as deleteFolder.
        if (isSharingUnavailable()) return false;

        try {
            ApiResponse res = ApiRequest.create()
                    .put(buildUrl("/folder/" + folderId + "/unsubscribe"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
            }
            return res.getStatusCode() < 300;
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    /*----- Invitations -----*/
    public static List<Invitation> getInvitations() {
        List<Invitation> result = new ArrayList<>();
        if (isSharingUnavailable()) return result;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/invitation"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return result;
            }

            // Invitations are built by Gson, not by a fromJson of their own as folders are.
            res.getJsonArray().forEach(invitation -> result.add(gson.fromJson(invitation, Invitation.class)));
            // Sorted oldest first by id timestamp, in the same way as the folder list.
            result.sort(Comparator.comparingInt((item) -> item.getId().getTimestamp()));
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    public static Invitation getInvitation(String invitationId) {
        if (isSharingUnavailable()) return null;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/invitation/" + invitationId))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }
            return gson.fromJson(res.getJsonObject(), Invitation.class);
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    public static List<String> acceptInvitations(List<String> invitationIds) {
        // An empty input returns an empty list without a request, but any failure returns null, so
        // callers must treat null and empty differently. On success the result is the server's
        // "successfullyApplied" array, which may hold fewer ids than were sent.
        if (invitationIds.isEmpty() || isSharingUnavailable()) return Collections.emptyList();

        try {
            JsonArray body = new JsonArray();
            // distinct() keeps the first occurrence of each id in input order, then limit(100)
            // drops the rest: with 150 distinct ids only the first 100 are sent and the other 50
            // never reach the server.
            invitationIds.stream().distinct().limit(100).forEach(body::add);
            ApiResponse res = ApiRequest.create()
                    .post(buildUrl("/invitation/accept"), body)
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }

            List<String> result = new ArrayList<>();
            res.getJsonObject().getAsJsonArray("successfullyApplied").forEach(item -> result.add(item.getAsString()));
            return result;
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    public static List<String> declineInvitations(List<String> invitationIds) {
        // Same flow as acceptInvitations against the decline path: empty input gives an empty
        // list, a failure gives null, and at most 100 distinct ids are sent.
        if (invitationIds.isEmpty() || isSharingUnavailable()) return Collections.emptyList();

        try {
            JsonArray body = new JsonArray();
            invitationIds.stream().distinct().limit(100).forEach(body::add);
            ApiResponse res = ApiRequest.create()
                    .post(buildUrl("/invitation/decline"), body)
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }

            List<String> result = new ArrayList<>();
            res.getJsonObject().getAsJsonArray("successfullyApplied").forEach(item -> result.add(item.getAsString()));
            return result;
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    /*----- Folder Shares -----*/
    public static List<FolderMember> getFolderShares(String folderId) {
        List<FolderMember> results = new ArrayList<>();
        // An empty list is returned on any failure, including an unavailable service.
        if (isSharingUnavailable()) return results;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/folder/" + folderId + "/shared"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return results;
            }

            // Members stay in the server's order; unlike folders and invitations they are not
            // sorted.
            res.getJsonArray().forEach(member -> results.add(gson.fromJson(member, FolderMember.class)));
        } catch (Exception e) {
            Logger.error(e);
        }

        return results;
    }

    public static ApiResponse shareFolder(String folderId, List<FolderMember> shares, Consumer<Exception> onError) {
        // The raw response is returned even for an error status, so the caller can read its code
        // and body; null means the service was unavailable or the request threw, and only the
        // throw also runs onError.
        if (isSharingUnavailable()) return null;

        try {
            // Gson writes the whole member list as the PUT body.
            String body = gson.toJson(shares);
            ApiResponse res = ApiRequest.create()
                    .put(buildUrl("/folder/" + folderId + "/shared"), body)
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
            }
            return res;
        } catch (Exception e) {
            Logger.error(e);
            onError.accept(e);
        }

        return null;
    }

    /*----- Folder Resources -----*/
    public static SharedResource getFolderResource(String folderId, String resourceId) {
        // Null is returned on any failure; on success the response is parsed together with the
        // folder id it was fetched under.
        if (isSharingUnavailable()) return null;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/folder/" + folderId + "/resource/" + resourceId))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }
            return SharedResource.fromJson(folderId, res.getJsonObject());
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    /**
     * Unlike most calls here, failures are thrown: an error status raises an Exception whose
     * message is the response body, and send or parse errors propagate. An unavailable service
     * still returns null, so callers must handle both outcomes.
     */
    public static List<SharedResource> addFolderResources(String folderId, List<ShareableItem> contentList) throws Exception {
        if (isSharingUnavailable()) return null;

        JsonArray body = new JsonArray();
        // Each item goes through toJsonWithStateOff, so every connection in the batch is sent with
        // its state false while the local objects keep theirs.
        contentList.stream().map(SharingApi::toJsonWithStateOff).forEach(body::add);
        ApiResponse res = ApiRequest.create()
                .post(buildUrl("/folder/" + folderId + "/resource"), body)
                .authorize(accountManager.getAccessToken())
                .execute();
        if (res.getStatusCode() >= 300) {
            logErrorResponse(res);
            throw new Exception(res.getBody());
        }

        List<SharedResource> result = new ArrayList<>();
        // Only the "created" array of the response is read, and each entry is built with the
        // target folderId.
        res.getJsonObject().getAsJsonArray("created").forEach(item -> result.add(SharedResource.fromJson(folderId, item.getAsJsonObject())));
        return result;
    }

    public static SharedResource updateFolderResource(String folderId, SharedResource resource) {
        // Sends the resource's current JSON with PATCH to the path of its own id, with any
        // connection state sent as false, and returns the server's version or null.
        if (isSharingUnavailable()) return null;

        try {
            ApiResponse res = ApiRequest.create()
                    .patch(buildUrl("/folder/" + folderId + "/resource/" + resource.getId()), toJsonWithStateOff(resource))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }
            return SharedResource.fromJson(folderId, res.getJsonObject());
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    public static boolean deleteFolderResources(String folderId, List<String> resourceIds) {
        if (isSharingUnavailable()) return false;

        try {
            JsonArray body = new JsonArray();
            // Ids are sent as given: there is no de-duplication or 100-id cap as in the invitation
            // calls, and an empty list still sends a request.
            resourceIds.forEach(body::add);
            ApiResponse res = ApiRequest.create()
                    .post(buildUrl("/folder/" + folderId + "/deleteResources"), body)
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
            }
            return res.getStatusCode() < 300;
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    public static boolean lockFolderResource(String folderId, String resourceId) {
        // Bodiless PUT to the resource's lock path; true only for a status below 300.
        if (isSharingUnavailable()) return false;

        try {
            ApiResponse res = ApiRequest.create()
                    .put(buildUrl("/folder/" + folderId + "/resource/" + resourceId + "/lock"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
            }
            return res.getStatusCode() < 300;
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    public static boolean releaseFolderResource(String folderId, String resourceId) {
        // Counterpart of lockFolderResource on the release path, with the same success rule.
        if (isSharingUnavailable()) return false;

        try {
            ApiResponse res = ApiRequest.create()
                    .put(buildUrl("/folder/" + folderId + "/resource/" + resourceId + "/release"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
            }
            return res.getStatusCode() < 300;
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    /*----- Quick Shares -----*/
    public static List<QuickShareItem> getQuickShares() {
        List<QuickShareItem> result = new ArrayList<>();
        if (isSharingUnavailable()) return result;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/quickShare"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return result;
            }

            res.getJsonArray().forEach(quickShare -> result.add(QuickShareItem.fromJson(quickShare.getAsJsonObject())));
            // Sorted oldest first by id timestamp, as for folders and invitations.
            result.sort(Comparator.comparingInt((item -> item.getId().getTimestamp())));
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * The item is serialized through toJsonWithStateOff, so a connection's state is sent as false.
     */
    public static boolean createQuickShare(QuickShareItem quickShare) {
        // True only when the POST returns a status below 300; an error status, an exception or an
        // unavailable service gives false.
        if (isSharingUnavailable()) return false;

        try {
            ApiResponse res = ApiRequest.create()
                    .post(buildUrl("/quickShare"), toJsonWithStateOff(quickShare))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    public static QuickShareItem getQuickSharePreview(String quickShareId) {
        // Returns the item that the preview path sends back, parsed by QuickShareItem.fromJson, or
        // null on any failure.
        if (isSharingUnavailable()) return null;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/quickShare/" + quickShareId + "/preview"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }
            return QuickShareItem.fromJson(res.getJsonObject());
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    /**
     * Accept a quick share
     * @return the accepted quick share, or null on failure
     */
    public static QuickShareItem acceptQuickShare(String quickShareId) {
        // A bodiless PUT; the response object is parsed into the returned item.
        if (isSharingUnavailable()) return null;

        try {
            ApiResponse res = ApiRequest.create()
                    .put(buildUrl("/quickShare/" + quickShareId + "/accept"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }
            return QuickShareItem.fromJson(res.getJsonObject());
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    public static List<String> rejectQuickShares(List<String> quickShareIds) {
        // Same contract as declineInvitations: empty input returns an empty list, a failure
        // returns null, and at most the first 100 distinct ids are sent.
        if (quickShareIds.isEmpty() | isSharingUnavailable()) return Collections.emptyList();

        try {
            JsonArray body = new JsonArray();
            quickShareIds.stream().distinct().limit(100).forEach(body::add);
            ApiResponse res = ApiRequest.create()
                    .post(buildUrl("/quickShare/reject"), body)
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }

            List<String> result = new ArrayList<>();
            res.getJsonObject().getAsJsonArray("successfullyApplied").forEach(item -> result.add(item.getAsString()));
            return result;
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    /*----- Contact List -----*/
    public static List<Contact> getContacts() {
        // Contacts are parsed by Gson and kept in server order; an empty list is returned on any
        // failure.
        List<Contact> result = new ArrayList<>();
        if (isSharingUnavailable()) return result;

        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/contactList"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return result;
            }

            res.getJsonArray().forEach(contact -> result.add(gson.fromJson(contact, Contact.class)));
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /*----- Spam List -----*/
    public static List<String> getBlockList() {
        // There is no availability check, so the request is sent whenever this is called. Each
        // entry is an object whose "content" string is kept, so [{"content":"a"}] yields ["a"]; a
        // failure yields null rather than an empty list.
        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/blockList"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }

            List<String> result = new ArrayList<>();
            // An entry that is not an object or lacks "content" throws here, and the catch then
            // returns null for the whole list.
            res.getJsonArray().forEach(value -> result.add(value.getAsJsonObject().get("content").getAsString()));
            return result;
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    public static void setBlockList(List<String> list) throws IOException, ServiceException, SharingException {
        // Writes the whole list with PUT, each string wrapped as {"content": value}, the same
        // shape getBlockList reads back; an empty list sends an empty array. There is no
        // availability check, and an error status is thrown as a SharingException built from the
        // response body.
        JsonArray body = new JsonArray();
        list.forEach(value -> {
            JsonObject item = new JsonObject();
            item.addProperty("content", value);
            body.add(item);
        });
        ApiResponse res = ApiRequest.create()
                .put(buildUrl("/blockList"), body)
                .authorize(accountManager.getAccessToken())
                .execute();
        if (res.getStatusCode() >= 300) {
            logErrorResponse(res);
            throw SharingException.fromBody(res.getBody());
        }
    }

    public static List<String> getSpamExclusionList() {
        // Same request shape and failure rules as getBlockList, on the spam exclusion path.
        try {
            ApiResponse res = ApiRequest.create()
                    .get(buildUrl("/spamExclusionList"))
                    .authorize(accountManager.getAccessToken())
                    .execute();
            if (res.getStatusCode() >= 300) {
                logErrorResponse(res);
                return null;
            }

            List<String> result = new ArrayList<>();
            res.getJsonArray().forEach(value -> result.add(value.getAsJsonObject().get("content").getAsString()));
            return result;
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    public static void setSpamExclusionList(List<String> list) throws IOException, ServiceException, SharingException {
        // Mirror of setBlockList for the spam exclusion list, with the same wrapping of each
        // string and the same thrown SharingException on an error status.
        JsonArray body = new JsonArray();
        list.forEach(value -> {
            JsonObject item = new JsonObject();
            item.addProperty("content", value);
            body.add(item);
        });
        ApiResponse res = ApiRequest.create()
                .put(buildUrl("/spamExclusionList"), body)
                .authorize(accountManager.getAccessToken())
                .execute();
        if (res.getStatusCode() >= 300) {
            logErrorResponse(res);
            throw SharingException.fromBody(res.getBody());
        }
    }

    public static boolean isAuthenticated() {
        // isSharingUnavailable calls this first, so a signed-out account blocks every gated call
        // before any status refresh.
        return accountManager.isAuthenticated();
    }
}
