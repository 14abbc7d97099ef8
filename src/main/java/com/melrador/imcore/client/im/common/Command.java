package com.melrador.imcore.client.im.common;

/**
 * 指令号：报文头第三个字节
 */
public enum Command {
    COMMAND_UNKNOW(0x00),
    COMMAND_LOGIN_REQ(0x05),
    COMMAND_LOGIN_RESP(0x06),
    COMMAND_CHAT_REQ(0x0B),
    COMMAND_CHAT_RESP(0x0C),
    COMMAND_HEARTBEAT_REQ(0x0D),
    COMMAND_CLOSE_REQ(0x0E),
    COMMAND_SEND_STATUS(0x15),
    COMMAND_LIST_FRIEND_CYCLE_RESP(0x16),
    COMMAND_GET_FILE_URL_RESP(0x18),
    COMMAND_STRING_RESP(0x19),
    COMMAND_RECOMMEND_ANSWER_RESP(0x1B),
    COMMAND_ADD_BACKLOG_RESP(0x1C),
    COMMAND_CHANGE_XIAOAI_RESP(0x1D),
    COMMAND_CMD_REQ(0x20),
    ;

    private final int number;

    Command(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * null when no command has this number.
     */
    public static Command forNumber(int number) {
        for (Command command : values()) {
            if (command.number == number) {
                return command;
            }
        }
        return null;
    }
}
