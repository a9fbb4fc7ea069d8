/*
 * Public-field message record: top-level id, text, recipient, read flag and send data, with
 * data_config_detail nesting the payload. ConfigDetail carries post fields, an Original for
 * forwarded content and an Extra goods reference; unset fields stay null.
 */
package com.android.superdrive.dtos;

public class SysinfoItemBean
{
    public String id;

    public String message;

    public String to_user_id;

    public String is_read;

    public String send_data;

    public ConfigDetail data_config_detail;

    public static class ConfigDetail
    {
        public String Message;

        public String extra;
        
        /**
         * Sits beside the raw extra string; nothing here parses one into the other, so callers
         * must fill both.
         */
        public Extra extraBean;

        public String forward_Message;

        public String forward_id;
        
        public String Pics;

        public String PublishTime;

        public String UpTime;

        public String UserId;
        
        public String original_UserName;
        
        public Original original;
    }
    
    public static class Original
    {
        public String forward_id;
        
        public String forward_name;
        
        public String original_Message;
    }
    
    /**
     * Only this nested class is Serializable, so it alone can be passed as a Serializable extra;
     * the enclosing bean cannot.
     */
    @SuppressWarnings("serial")
    public static class Extra implements java.io.Serializable
    {
        public String goodOnlyId;
        
        public String price;
        
        public String type;

        public String getGoodOnlyId()
        {
            return goodOnlyId;
        }

        public void setGoodOnlyId(String goodOnlyId)
        {
            this.goodOnlyId = goodOnlyId;
        }

        public String getPrice()
        {
            return price;
        }

        public void setPrice(String price)
        {
            this.price = price;
        }

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }
    }
}
