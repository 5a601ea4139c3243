package com.RenteLor.events;

import com.RenteLor.Config.ConfigHandler;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class Player2TickHandler {

    // Раз в минуту (1200 тиков) пингуем локальный API Player2
    private static final int PING_INTERVAL_TICKS = 60 * 20; 
    private int ticksElapsed = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only START phases makes ticksElapsed advance once per server tick.
        if (event.phase != TickEvent.Phase.START) return;

        // Работаем только если выбран режим Player2
        if (ConfigHandler.getApiMode() == 4) {
            
            // The counter advances only while mode 4 is selected, and it keeps its count while
            // another mode is active.
            ticksElapsed++;

            if (ticksElapsed >= PING_INTERVAL_TICKS) {
                sendHeartbeat();
                ticksElapsed = 0;
            }
        }
    }

    private void sendHeartbeat() {
        String gameId = ConfigHandler.getPlayer2GameId();
        
        // Если ключа нет, пинг не отправляем
        if (gameId == null || gameId.isEmpty()) return;

        // The request runs on a new thread so the server tick does not wait on the connection.
        // Both the connect and read timeouts are set.
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                URL url = new URL("http://127.0.0.1:4315/v1/health");
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                
                // Ключ игры для приложения Player2
                conn.setRequestProperty("player2-game-key", gameId);
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                
                conn.getResponseCode();
            } catch (ConnectException e) {
                System.err.println("[Player2-Log] ОШИБКА: Приложение Player2 App не запущено (Connection Refused).");
            } catch (Exception e) {
                System.err.println("[Player2-Log] ОШИБКА при отправке пинга: " + e.getMessage());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }
}
