/*
 * Loads the video list as a single asynchronous result and records a video, by its URL, as
 * watched.
 */
package com.mivania.fifa.presentation.info.useful_material.code_of_conduct;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.presentation.info.useful_material.code_of_conduct.model.VideoItem;

import io.reactivex.Single;

import java.util.List;

public interface IVideoRepo {

    Single<RequestResult<List<VideoItem>>> loadVideo();

    void setVideoStatus(String url);
}
