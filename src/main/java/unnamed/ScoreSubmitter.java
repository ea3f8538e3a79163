/*
 * Runs on its own thread to submit the player's name and top score, along with config details, to
 * a list of score servers, and stores the top list that comes back. run tries each server URL in
 * order, with the last slot filled from the configured domain, and stops at the first one that
 * answers. A Score-Server app property replaces the whole list with that one server. The reply is
 * split on '@' into store keys score:top1, score:top2 and so on, and the listener menu's command
 * is set to top:success or top:error.
 */
package unnamed;

import jbfl.AppContext;

public final class ScoreSubmitter extends Thread {
   public static String userName = "";
   public static String password = "";
   public static String email = "";
   public static String country = "";
   public static String version = "3";
   private static String[] serverUrls = new String[]{"http://203.0.113.1/", "http://203.0.113.2/", "http://203.0.113.3/", "last entry is reserved for domain"};
   private final Menu listener;

   public ScoreSubmitter(Menu listener) {
      this.listener = listener;
   }

   /**
    * Null or empty data becomes NA before encryption; the cipher bytes are written as signed
    * decimal numbers joined by colons, so the bytes 5 and -3 give 5:-3.
    */
   private static String encodeScore(String data) {
      if(data == null || data.equals("")) {
         data = "NA";
      }

      byte[] encrypted = (new BlockCipher("unnamed-game-key".getBytes())).encrypt(data.getBytes());
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < encrypted.length; ++i) {
         buffer.append(encrypted[i]);
         if(i != encrypted.length - 1) {
            buffer.append(":");
         }
      }

      data = buffer.toString();
      return data;
   }

   public final void run() {
      GameConfig config = AppContext.getInstance().getConfig();
      // The shared static array is changed here, so the change stays for later submissions.
      serverUrls[serverUrls.length - 1] = config.getDomain();
      // a Score-Server attribute points the game at one server of its own instead
      if(AppContext.getInstance().getAppProperty("Score-Server") != null) {
         serverUrls = new String[]{AppContext.getInstance().getAppProperty("Score-Server")};
      }
      String response = null;

      int i;
      for(i = 0; i < serverUrls.length; ++i) {
         // Colon-separated fields in a fixed order, rebuilt for every server attempt.
         String data = (new StringBuffer()).append(config.getGameId()).append(":").append(version).append(":").append(AppContext.getInstance().store.get("score:myname")).append(":").append(AppContext.getInstance().store.get("score:mytop")).append(":").append(config.getUserName()).append(":").append(config.getJbfVersion()).append(":").append(config.getCoreVersion()).append(":").append(config.getGameVersion()).append(":").append(config.getBaseUrl()).toString();
         StringBuffer url = new StringBuffer((new StringBuffer(String.valueOf(serverUrls[i]))).append("submit_en.jsp?en=").toString());
         url.append(encodeScore(data));

         try {
            response = TextUtil.fetch(url.toString()).trim();
         } catch (Exception e) {
            // server unreachable, try the next one
         }

         // A failed fetch leaves response null, so the loop moves on to the next server.
         if(response != null) {
            break;
         }
      }

      if(response == null) {
         this.listener.setCommand("top:error");
      } else {
         String[] scores = TextUtil.split(response, '@');
         try {
            // If storing fails partway, the keys already written stay in the store and the
            // listener still gets top:error.
            for(i = 0; i < scores.length; ++i) {
               AppContext.getInstance().store.put((new StringBuffer("score:top")).append(i + 1).toString(), scores[i]);
            }

            this.listener.setCommand("top:success");
         } catch (Exception e) {
            this.listener.setCommand("top:error");
            e.printStackTrace();
         }

      }
   }
}
