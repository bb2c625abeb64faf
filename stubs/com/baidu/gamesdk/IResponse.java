/* Stand-in for the game-platform SDK's result callback (the real SDK is not to be had here). */
package com.baidu.gamesdk;

public interface IResponse<T> {

    void onResponse(int resultCode, String resultDesc, T extraData);
}
