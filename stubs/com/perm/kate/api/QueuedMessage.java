// Stand-in for the VK API client: a message waiting in the send queue for a peer (user id, or 2000000000 + chat id, or -chat id).
package com.perm.kate.api;

public class QueuedMessage {
    public Message message;
    public long peerId;

    public QueuedMessage(Message message, long peerId) { this.message = message; this.peerId = peerId; }
}
