package com.zenraro.http.rs;

import com.zenraro.model.Message;

import java.util.ArrayList;

/**
 * 消息返回数据构造对象
 * 
 */
public class MessageResultList extends Result<ArrayList<Message>> {

}
