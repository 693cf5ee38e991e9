/*
 * Declares the file operations that the Deluge live-data code works through. These cover keeping
 * per-key file details as JSON, building detail maps for a temporary URL with or without size
 * limits, and uploading files temporarily or permanently for an app. It also declares checks on a
 * details map for failure or exceeded size. Only the contract is given, so storage and the meaning
 * of the int preview and flag arguments rest with each implementation.
 */
package com.zoho.creator.deluge.livedata;

import java.util.Map;

import org.json.JSONObject;

public interface DelugeFileSource {

	void setFileDetails(String key, JSONObject dataJson);

	JSONObject getFileDetails(String key);

	Map<String, Object> getFileDetailsMap(String tempUrl, String fileName, int previewName);

	Map<String, Object> getFileOrImageDetailsMapWithSizeRestr(String tempUrl, String fileName);

	boolean containsFileDetails(String key);

	Object getDuplicatedFilePath(Object fileValue, int previewName, String errorName, Long appId) throws Exception;

	JSONObject uploadTempFile(int fieldPreviewType, Object fileValue, Long appId) throws Exception;

	Object uploadFilePermanently(Object fileValue, int fieldPreviewType, Long appId) throws Exception;

	String getFilePath(JSONObject tempJson);

	Object getTempFileValue(Object fileValue, int previewName, Long appId) throws Exception;

	Object getZFSFilePathValue(Object fileValue, int previewName, Long appId) throws Exception;

	Map<String, Object> getFileOrImageDetailsMap(String tempUrl, String fileName, int previewName, boolean constraintsNeeded);

	Map<String, Object> getFileDetailsWithSizeRestr(String tempUrl, String fileName, boolean isImageNeeded, int sizeRestrictionFlag, int upploadLimitFlag);

	boolean isFileOrImagePath(String tempUrl);

	boolean isFailureStatus(Map<String, Object> getFileDetails);

	boolean isSizeLimitExceedStatus(Map<String, Object> getFileDetails);

	Object getStratusFileDetails(Object fileValue, int previewName);

	/**
	 * Unlike the JSON overload of getFilePath, this lookup by upload field name and app id is
	 * declared to throw.
	 */
	String getFilePath(String uploadFieldName ,Long appId) throws Exception;

}
