/*
 * Holds a chat id and an operation type string as a plain request bean, read and written only
 * through its getters and setters.
 */
package raltavo.zeemedia.mystory.models.requests;

public class ChatbotGetChatIdRequest {

        private int chatid;
        private String operationtype;



        public int getChatid() {
            return chatid;
        }

        public void setChatid(int chatid) {
            this.chatid = chatid;
        }

        public String getOperationtype() {
            return operationtype;
        }

        public void setOperationtype(String operationtype) {
            this.operationtype = operationtype;
        }


}
