/*
 * Doubly linked list node holding one item for BlockingPriorityCommandQueue.
 */
package com.galdetix.util;

final class Node<Command> {

    Command item;
 
    Node<Command> prev;

    Node<Command> next;
 
    Node(Command x, Node<Command> p, Node<Command> n) {
        item = x;
        prev = p;
        next = n;
    }
}
