package com.gotye.api.listener;

import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;

import java.util.List;

/**
 * Stand-in for the voice-chat SDK's RoomListener (not the real SDK). Nothing calls it.
 */
public interface RoomListener {

    void onEnterRoom(int code, long lastMsgID, GotyeRoom room);

    void onLeaveRoom(int code, GotyeRoom room);

    void onGetRoomList(int code, List<GotyeRoom> roomList);

    void onGetRoomMemberList(int code, GotyeRoom room, int pageIndex, List<GotyeUser> currentPageMemberList,
            List<GotyeUser> allMemberList);
}
