/* Stand-in for the video-cache library, which no registry here serves: only the members the app
 * calls. */
package com.danikula.videocache.file;

/** Names the cache file of a video url. */
public interface FileNameGenerator {
    String generate(String url);
}
