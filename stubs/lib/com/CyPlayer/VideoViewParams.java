// Stand-in for the CyPlayer library's com.CyPlayer.VideoViewParams: what to play (a file path or URL) and its title.
package com.CyPlayer;

import java.io.Serializable;

public class VideoViewParams implements Serializable {

	public String videoPath;

	public String titleName;
}
