package com.zenraro.http.rs;

import com.zenraro.model.MessageType;

/**
 * 消息类型返回对象
 * 
 */
public class MessageTypeResult extends Result<MessageType> {
}
