/*
 * Holds the user-facing texts in one language, chosen by the constructor from a locale string.
 * Each branch tests a two-letter code with contains, in the order pt, es, ru, pl, th, de, so the
 * first code found wins. Anything unmatched falls back to Chinese. The static yes/no labels and
 * message pools are shared by all instances and always stay Chinese.
 */
package com.briladex.myfarm;

import java.util.Random;

public class Language {
	public static String no = "取消";
	public static String yes = "确定";
	/**
	 * Pools for the Chinese notifications; only the default branch reads them.
	 */
	public static String plantMessages[] = {"主人，果树成熟了，可以收获了！", "果子熟啦！","主人你的水果已经熟透啦","主人，水果熟了，我可以先吃一个吗"};
	public static String cropMessages[] = {"主人，庄稼成熟了，可以收获了！","菜熟了，再不收要被偷啦","收完菜升级快快的","主人，你的菜菜熟了哦"};
	/**
	 * Texts set by the constructor; every branch assigns all four, so none is left null.
	 */
	String rate_game;
	String exit;
	String notif_plant;
	String notif_crop;
	
	/**
	 * language must not be null, since contains is called on it directly. Matching is by
	 * case-sensitive substring, so "pt_BR" selects Portuguese, and a string holding both "es" and
	 * "de" selects Spanish because that branch is tested first.
	 */
	public Language(String language){
		if( language.contains("pt")){
			// portuguese
			rate_game = "Gostaria de classificar este jogo? Significaria muito para nós, que o desenvolveu!";
			exit = "Gostaria de sair do jogo? Todo o progresso será salvo";
			notif_plant = "Sua planta está pronta para ser colhida!!";
			notif_crop = "Sua cultura está pronta para ser colhida!";
		} else if(language.contains("es")){
			// spanish
			rate_game = "¿Desea puntuar este juego? Significaría mucho para nosotros que lo desarrolló?";
			exit = "¿Quieres salir del juego? Se guardarán todos los avances";
			notif_plant = "Su planta está lista para ser cosechada!";
			notif_crop = "Su cultivo está listo para ser cosechado!";
		} else if(language.contains("ru")){
			// russian
			rate_game = "Оценить игру? Ваша оценка очень важна для нас!";
			exit = "Выйти из игры? Прогресс будет сохранен.";
			notif_plant = "Ваш завод готов быть собраны!";
			notif_crop = "Ваш урожай готов быть собраны!";
		} else if(language.contains("pl")){
			// polish
			rate_game = "Chcesz ocenić tę grę? Oznaczałoby to dużo dla nas, którzy rozwiniętych to!";
			exit = "Czy chcesz wyjść z gry? Wszystkie postępy będą zapisywane";
			notif_plant = "Twój zakład jest gotowy do zebranych!";
			notif_crop = "Twoja upraw jest gotowe do zbioru!";
		} else if(language.contains("th")){
			// Thai
			rate_game = "คุณต้องการให้คะแนนเกมนี้หรือไม่ มันจะหมายถึงจำนวนมากมาให้เราที่พัฒนามัน";
			exit = "คุณต้องการที่จะออกจากเกมหรือไม่ ความคืบหน้าทั้งหมดจะถูกบันทึกไว้";
			notif_plant = "โรงงานของคุณคือพร้อมที่จะเก็บเกี่ยว";
			notif_crop = "การเพาะปลูกของคุณคือพร้อมที่จะเก็บเกี่ยว";
		} else if(language.contains("de")){
			// German
			rate_game = "Möchten Sie dieses Spiel zu bewerten? Es wäre viel für uns bedeuten, die es entwickelt!";
			exit = "Möchten Sie das Spiel verlassen möchten? Alle Fortschritte werden gespeichert,";
			notif_plant = "Ihre Anlage ist bereit, geerntet werden!";
			notif_crop = "Ihre Ernte ist bereit, geerntet werden!";
		} else {
			// default (Chinese)
			rate_game = "评价一下我们的游戏吧！";
			exit = "确认退出吗?";
			notif_plant = "主人，果树成熟了，可以收获了！";
			notif_crop = "主人，庄稼成熟了，可以收获了！";
			// The fixed lines above are overwritten by a random pick from plantMessages and
			// cropMessages. The pick is made once per instance, so one Language object always shows
			// the same message.
			Random r = new Random();
			notif_plant = plantMessages[r.nextInt(plantMessages.length)];
			notif_crop = cropMessages[r.nextInt(cropMessages.length)];
		}
	}
}
