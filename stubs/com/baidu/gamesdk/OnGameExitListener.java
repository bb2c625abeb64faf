/* Stand-in for the game-platform SDK's exit listener (the real SDK is not to be had here). */
package com.baidu.gamesdk;

public interface OnGameExitListener {

    void onGameExit();
}
