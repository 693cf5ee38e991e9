/*
 * Declares the file operations that Deluge live data needs. These cover a keyed store of
 * file-details JSON, temporary and permanent uploads tagged with a storage type and app id, and
 * file or image lookups with size restrictions. It also has checks on the result maps those
 * operations produce.
 */
package com.zoho.creator.deluge.livedata;

import com.zoho.deluge.file.File;

import java.util.Map;

import org.json.JSONObject;

public interface DelugeFileSource {
	public void setFileDetails(String key, JSONObject fileDetails);
	public JSONObject getFileDetails(String key);
	public Map<String, Object> getFileDetailsMap(String fieldPathLinkName, String token, int restrictionType);
	Map<String, Object> getFileOrImageDetailsMapWithSizeRestr(String path, String token);

	public boolean containsFileDetails(String key);
	/**
	 * The duplication, upload and client or entity value methods declare throws Exception, so
	 * callers must handle their failures.
	 */
	public Object getDuplicatedFilePath(Object fileObject, int storageType, String accountId, Long appId) throws Exception;
	public String checkAndUpdateFileToZFS(File file, boolean isTempPath, Long appId);
	public JSONObject uploadTempFile(int storageType, Object inputStream, Long appId) throws Exception;
	public Object uploadFilePermanently(Object fileObject, int isZhost, String accountId, Long appId) throws Exception;
	public String getFilePath(JSONObject fileDetails);
	public Object getFileUploadClientVal(Object inputStream, int storageType, Long appId) throws Exception;
	public Object getFileUploadEntityValue(Object fileObject, int storageType, String accountId, Long appId) throws Exception;
	public Map<String, Object> getFileOrImageDetailsMap(String token, String url, int isZhost, boolean isStratus);
	public Map<String, Object> getFileDetailsWithSizeRestr(String url, String token, boolean isZHost, int isType, int restType);
	public boolean isFileOrImagePath(String url);
	/**
	 * Takes a response map, such as one returned by the detail-map lookups, to tell a failed
	 * result apart from one refused for exceeding the size limit.
	 */
	public boolean isFailureStatus(Map<String, Object> responseMap);
	public boolean isSizeLimitExceedStatus(Map<String, Object> resMap);
	public Object getStratusFileDetails(Object source, int isZhost);
}
