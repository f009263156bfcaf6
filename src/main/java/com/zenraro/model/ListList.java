package com.zenraro.model;

/**
 * 充值列表
 *
 * @Class Name: ListList
 */
public class ListList {
}
